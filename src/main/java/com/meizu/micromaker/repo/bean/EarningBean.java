/*
 * Mutable holder with a getter and setter per field; income and settlement time stay strings as
 * received, so any parsing or formatting is left to the caller.
 */
package com.meizu.micromaker.repo.bean;

/** A settlement: the task, its reads, the kind (1 share, 2 promotion), the income and when it was settled. */
public class EarningBean {
    private String taskName;
    private int hits;
    /**
     * A plain int with no check: values other than 1 and 2, including the default 0, pass through
     * unchanged.
     */
    private int type;
    private String totalIncome;
    private String settlementTime;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
