package com.meizu.cropview.widget;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One gallery image (or, in the folder list, one folder: its name as path, its image count as num
 * and its newest file as cover). num is the pick order, 0 when not picked; width and height are
 * the thumbnail's once it has loaded. It travels between the screens as JSON, without its uri.
 */
public class ViewItem {
    private String fileName;
    private String path;
    private int num;
    private Uri uri;
    private int width;
    private int height;
    private boolean checked;
    private boolean select;
    private boolean square;

    public ViewItem() {
    }

    public ViewItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @JSONField(serialize = false, deserialize = false)
    public Uri getUri() {
        return uri;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setUri(Uri uri) {
        this.uri = uri;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }
}
