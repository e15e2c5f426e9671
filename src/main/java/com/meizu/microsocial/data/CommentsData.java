/*
 * Generic page of comment results that carries the page number, a rows payload and a has-more
 * flag.
 */
package com.meizu.microsocial.data;

public class CommentsData<D> {
    private int pageNum;
    /**
     * The accessors use different names from the fields: rows is read and written through
     * getRecords and setRecords.
     */
    private D rows;
    /**
     * Read through isNextPage; it defaults to false, so an unset flag reads as the last page.
     */
    private boolean hasMore;

    public CommentsData() {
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
        return "CommentsData{" +
                "pageNum=" + pageNum +
                ", records=" + rows +
                ", nextPage=" + hasMore +
                '}';
    }
}
