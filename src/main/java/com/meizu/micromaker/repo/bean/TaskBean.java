/*
 * Data holder for one task, with a getter and setter per field and no logic. Several fields are
 * loosely typed: the two status fields and taskInfoEntityList are Object, so they keep whatever
 * value is set, and hits is a boxed Integer that may be null.
 */
package com.meizu.micromaker.repo.bean;

public class TaskBean {
    private int id;
    private String taskName;
    private String startTime;
    /**
     * Both status fields are typed Object, so callers must check the runtime type before using a
     * status value.
     */
    private Object shareStatus;
    private Object promotionStatus;
    private String endTime;
    /**
     * Costs are doubles here, so they can be compared or summed directly.
     */
    private double shareCost;
    private double promotionCost;
    /**
     * scheduledTaskNo, taskNo and participationNo are ints and default to 0 when unset.
     */
    private int scheduledTaskNo;
    private int taskStatus;
    private int taskNo;
    private int participationNo;
    private Integer hits;
    private int sort;
    /**
     * Typed Object, so any nested list structure is opaque to this class.
     */
    private Object taskInfoEntityList;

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

    public Object getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(Object shareStatus) {
        this.shareStatus = shareStatus;
    }

    public Object getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(Object promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getShareCost() {
        return shareCost;
    }

    public void setShareCost(double shareCost) {
        this.shareCost = shareCost;
    }

    public double getPromotionCost() {
        return promotionCost;
    }

    public void setPromotionCost(double promotionCost) {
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

    /**
     * Unboxes hits on return, so calling it while hits is null throws NullPointerException;
     * setHits accepts null.
     */
    public int getHits() {
        return hits;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Object getTaskInfoEntityList() {
        return taskInfoEntityList;
    }

    public void setTaskInfoEntityList(Object taskInfoEntityList) {
        this.taskInfoEntityList = taskInfoEntityList;
    }
}
