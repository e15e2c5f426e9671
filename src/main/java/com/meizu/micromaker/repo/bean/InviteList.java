/*
 * One page of a paged answer: the rows, plus the page number, the total and a more-pages flag for
 * deciding whether to ask for another page.
 */
package com.meizu.micromaker.repo.bean;

import java.util.List;

/** A page of invited users. */
public class InviteList {
    /**
     * Null until set; nothing here swaps it for an empty list.
     */
    private List<InvitePeople> rows;
    private int currentPage;
    /**
     * false by default, so a page whose flag was never set reads as the last one.
     */
    private boolean hasMore;
    private int totalCount;

    public List<InvitePeople> getRows() {
        return rows;
    }

    public void setRows(List<InvitePeople> rows) {
        this.rows = rows;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
