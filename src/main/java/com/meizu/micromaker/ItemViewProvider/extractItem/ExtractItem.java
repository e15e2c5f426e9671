/*
 * Holds one list row: an amount and a time kept as display text, a detail string, a numeric status
 * and an id, filled through setters and read back by ExtractItemProvider when the row is drawn.
 */
package com.meizu.micromaker.ItemViewProvider.extractItem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExtractItem implements MultiItemEntity {
    String amount;
    String time;
    String detail;
    /**
     * ExtractItemProvider handles 0, 1 and 2; any other value leaves the recycled view's status
     * text, color and click listener as they were.
     */
    int status;
    long id;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The 4 returned here must equal ExtractItemProvider.viewType() so the adapter routes this
     * item to that provider.
     */
    @Override
    public int getItemType() {
        return 4;
    }
}
