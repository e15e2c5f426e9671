/*
 * Holder for one picture's path and pixel size, with a getter and setter per field.
 */
package com.meizu.micromaker.repo.bean;

/** A picture of an article: its path and size. */
public class PicsBean {
    private String path;
    /**
     * Width and height are 0 when unset, so a caller that divides by height to get a ratio must
     * handle 0 first.
     */
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
