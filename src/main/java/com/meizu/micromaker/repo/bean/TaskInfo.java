/*
 * Data holder for one task with the same field names as TaskBean minus sort and
 * taskInfoEntityList, but stricter types: statuses and hits are int and costs are strings. Getters
 * and setters store and return values unchanged.
 */
package com.meizu.micromaker.repo.bean;

public class TaskInfo {
    private int id;
    private String taskName;
    private String startTime;
    /**
     * Unlike in TaskBean, these statuses are ints, so an unset status reads as 0 and can't be told
     * apart from a status of 0.
     */
    private int shareStatus;
    private int promotionStatus;
    private String endTime;
    /**
     * Costs are strings here while TaskBean holds them as doubles, so moving a cost between the
     * two classes needs parsing or formatting.
     */
    private String shareCost;
    private String promotionCost;
    private int scheduledTaskNo;
    private int taskStatus;
    private int taskNo;
    private int participationNo;
    /**
     * hits is a primitive int, so getHits never throws and returns 0 when hits was not set, unlike
     * TaskBean's nullable Integer.
     */
    private int hits;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(int promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShareCost() {
        return shareCost;
    }

    public void setShareCost(String shareCost) {
        this.shareCost = shareCost;
    }

    public String getPromotionCost() {
        return promotionCost;
    }

    public void setPromotionCost(String promotionCost) {
        this.promotionCost = promotionCost;
    }

    public int getScheduledTaskNo() {
        return scheduledTaskNo;
    }

    public void setScheduledTaskNo(int scheduledTaskNo) {
        this.scheduledTaskNo = scheduledTaskNo;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    public int getParticipationNo() {
        return participationNo;
    }

    public void setParticipationNo(int participationNo) {
        this.participationNo = participationNo;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }
}
