/*
 * Read-mostly model of a post card. Only pics, likeCount and liked have setters, so a like toggle
 * or a picture swap can update the card in place. The id, text, author, status, item type, trace
 * values and maker flag keep whatever was put into the fields when the object was built.
 */
package com.meizu.microsocial.data;

/**
 * A post as a card of the waterfall lists: P is the picture list, M the author.
 */
public class RecommendItemData<P, M> {
    private int id;
    private String title;
    private String content;
    private P pics;
    private M member;
    /**
     * likeCount and liked are independent fields. setLiked does not change likeCount, so a caller
     * that toggles a like must update both for the card to stay consistent.
     */
    private int likeCount;
    private boolean liked;
    private int status;
    private String itemType;
    private String traceId;
    private String traceInfo;
    private boolean makerTask;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public P getPics() {
        return pics;
    }

    public void setPics(P pics) {
        this.pics = pics;
    }

    public M getMember() {
        return member;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getStatus() {
        return status;
    }

    public String getItemType() {
        return itemType;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public boolean isMakerTask() {
        return makerTask;
    }
}
