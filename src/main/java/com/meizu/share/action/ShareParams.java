/*
 * Holds a url, a width, a height and a request code for a share, with setters that return this so
 * that calls can be chained.
 */
package com.meizu.share.action;

public class ShareParams {
    private String url;
    /**
     * Width and height stay 0 until set, and no range is checked.
     */
    private int width;
    private int height;
    private int requestCode;

    public ShareParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ShareParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ShareParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareParams setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

}
