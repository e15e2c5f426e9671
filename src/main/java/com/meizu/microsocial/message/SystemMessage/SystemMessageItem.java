/*
 * Holds one displayed system message: title, body, image url, link url, timestamp and a row type.
 * The type is fixed at construction and read through getItemType to choose the adapter layout.
 */
package com.meizu.microsocial.message.SystemMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SystemMessageItem implements MultiItemEntity {
    public final static int TYPE_TEXT = 1;
    public final static int TYPE_SMALL_IMG = 2;
    public final static int TYPE_BIG_IMG = 3;
    /**
     * Always overwritten by the constructor, which takes the type parsed from the message JSON; no
     * setter exists.
     */
    private int itemType = TYPE_TEXT;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Copied from the IM message's timestamp and formatted for display by the adapter.
     */
    private long timestamp;
    private String url;

    public SystemMessageItem(int type){
        itemType = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
