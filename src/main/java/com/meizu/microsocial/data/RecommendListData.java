/*
 * Generic page of recommendation results, with a page number, a rows payload and a has-more flag;
 * it has the same shape as CommentsData.
 */
package com.meizu.microsocial.data;

public final class RecommendListData<D> {
    private int pageNum;
    /**
     * Read and written through getRecords and setRecords, with no copy.
     */
    private D rows;
    /**
     * Exposed as isNextPage and setNextPage; it defaults to false, so an unset flag means there is
     * no further page.
     */
    private boolean hasMore;

    public RecommendListData() {
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public D getRecords() {
        return rows;
    }

    public void setRecords(D records) {
        this.rows = records;
    }

    public boolean isNextPage() {
        return hasMore;
    }

    public void setNextPage(boolean nextPage) {
        this.hasMore = nextPage;
    }

    @Override
    public String toString() {
        return "RecommendListData{" +
                "pageNum=" + pageNum +
                ", records=" + rows +
                ", nextPage=" + hasMore +
                '}';
    }
}
