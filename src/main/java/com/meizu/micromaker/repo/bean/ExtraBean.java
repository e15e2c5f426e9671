/*
 * Mutable holder for one withdrawal; the amount and both dates stay strings, and nothing is parsed
 * or checked.
 */
package com.meizu.micromaker.repo.bean;

/** A withdrawal: amount, status (0 done, 1 failed, 2 in progress), dates and the reason of a failure. */
public class ExtraBean {
    /**
     * A long, so ids above the int range still fit.
     */
    private long id;
    private String transferAmount;
    /**
     * 0 when never set, which reads the same as done, so a missing status cannot be told apart
     * from a finished withdrawal.
     */
    private int transferStatus;
    private String transferDate;
    private String createTime;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String gettransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
