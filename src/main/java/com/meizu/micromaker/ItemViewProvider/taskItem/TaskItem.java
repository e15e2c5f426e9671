/*
 * Holds one task row for TaskItemProvider: id, title, content, two cost amounts, total and joined
 * counts, and two status codes. getItemType returns 2, which equals TaskItemProvider.viewType(),
 * so the adapter draws this item with that provider.
 */
package com.meizu.micromaker.ItemViewProvider.taskItem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskItem implements MultiItemEntity {
    private int id;
    private String title;
    private String content;
    /**
     * Added to shareCost to form the amount shown in the row's description.
     */
    private double promotionCost;
    private double shareCost;
    /**
     * The provider subtracts joinedCount from this to get the places left; for example, 10 total
     * and 7 joined leaves 3.
     */
    private int totalCount;
    /**
     * TaskItemProvider treats 1 as the active state and every other value as finished.
     */
    private int status;
    private int subStatus;
    private int joinedCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPromotionCost() {
        return promotionCost;
    }

    public void setPromotionCost(double promotionCost) {
        this.promotionCost = promotionCost;
    }

    public double getShareCost() {
        return shareCost;
    }

    public void setShareCost(double shareCost) {
        this.shareCost = shareCost;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
