/*
 * Plain holder with one field, getter and setter for each of the three values, and no checks or
 * logic.
 */
package com.meizu.micromaker.record;

/** A promotion record: the article's picture, title and read count. */
public class RecordItem {
    private String imageUrl;
    private String title;
    /**
     * A plain int, so a record whose count was never set reads as 0 reads.
     */
    private int readCount;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
