package com.meizu.cropview.widget;

import android.graphics.Matrix;

/**
 * The crop result of one picked image: its source path, the file the crop was saved to with that
 * file's size, and the matrix it was cropped with (null when no one adjusted it).
 */
public class CropImageInfo {
    private String path;
    private String cropPath;
    private int width;
    private int height;
    private Matrix matrix;

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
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

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
