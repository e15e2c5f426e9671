/*
 * Carries one promotion-article row's values for the multi-type list adapter, which reads
 * getItemType to choose the provider that binds the row. Values go in through the setters or the
 * public fields and are read back through the getters. Beyond storage, the class only maps
 * getTargetId onto shareCount and returns a fixed view type.
 */
package com.meizu.micromaker.ItemViewProvider.articleItem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.meizu.micromaker.repo.bean.PicsBean;

import java.util.List;

/**
 * A promotion article row (view type 1 of ArticleProvider). The presenters fill its general
 * fields from an ArticleBean: summary = article title, publishTime = text, content = author name,
 * title = avatar, date = author id, shareCount = article id, state = reads, index = task status,
 * latitude and longitude = promotion and share cost, likeCount and commentCount = promotion and
 * share status, type = places left, expanded = joined, url = the award text.
 */
public class ArticleItem implements MultiItemEntity {
    /**
     * shareCount is public, so code can set it directly as well as through setShareCount. Either
     * way, getTargetId then returns the new value.
     */
    public int shareCount;
    public int clickCount;
    public double latitude;
    /**
     * setPics stores the list reference it is given. Later changes to that list therefore show
     * through getPics and the public field.
     */
    public List<PicsBean> pics;
    private String summary;
    private String publishTime;
    private String author;
    private String content;
    private String title;
    private int readCount;
    private int state;
    private int index;
    private int likeCount;
    private double longitude;
    private int commentCount;
    private int type;
    private long date;
    private boolean expanded;
    private String url;
    private long timestamp;
    private int position;

    /** The share's target is the article that the row opens. */
    public int getTargetId() {
        // The target comes from shareCount rather than a field of its own. A row whose shareCount
        // was never set yields 0 here.
        return shareCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemType() {
        // The adapter matches this number against each provider's viewType(). Changing it sends
        // the row to a different provider, or to none.
        return 1;
    }
}
