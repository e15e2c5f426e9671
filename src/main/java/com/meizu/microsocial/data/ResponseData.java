/*
 * Generic holder for one page of a paged result: the page number, whether more pages follow, and
 * the rows of type T. The accessors expose hasMore and rows as nextPage and records, and toString
 * prints those accessor names rather than the field names.
 */
package com.meizu.microsocial.data;

public final class ResponseData<T> {

    private int pageNum;
    private boolean hasMore;
    private T rows;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isNextPage() {
        return hasMore;
    }

    public void setNextPage(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public T getRecords() {
        return rows;
    }

    public void setRecords(T records) {
        this.rows = records;
    }

    @Override
    public String toString() {
        return "ResponseData{"
                + "pageNum=" + pageNum
                + ", nextPage=" + hasMore
                + ", records=" + rows
                + '}';
    }

}
