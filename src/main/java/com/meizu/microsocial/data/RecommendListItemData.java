/*
 * Carries a full post: author, pictures, preview comments, like thumbnails, location, topics and
 * forum details. Five type parameters let different screens read the same post shape into their
 * own classes while the scalar fields stay fixed. Setters exist only for what callers change after
 * loading, such as ids and text, pictures, thumbs, like state, comment count, comments, member and
 * trace values. Getters alone cover lastUpdate, format, location, locationId, topics, the forum
 * fields, status and makerTask.
 */
package com.meizu.microsocial.data;

import java.util.List;

/**
 * A post in full, as the detail screens and the plate lists show it: P is the picture list,
 * M the author, C the preview comments, L the location and T the topics.
 */
public class RecommendListItemData<P, M, C, L, T> {
    private int id;
    private long uid;
    private String title;
    private String content;
    /**
     * createTime and lastUpdate are plain longs with no unit set by this class, and only
     * createTime can be changed through a setter.
     */
    private long createTime;
    private long lastUpdate;
    private int format;
    private P pics;
    /**
     * Unlike member, the thumbs list is fixed to MemberUserData rather than a type parameter, so
     * every screen reads the likers as that class.
     */
    private List<MemberUserData> thumbs;
    /**
     * likeCount and liked are set separately. Changing one through its setter leaves the other as
     * it was, so a like toggle must update both.
     */
    private int likeCount;
    private boolean liked;
    /**
     * The comment count is its own number and is not derived from the comments field. setComments
     * leaves it unchanged, so a preview of 3 comments can sit beside a count of 40.
     */
    private int commentCount;
    private C comments;
    private M member;
    /**
     * The location object and locationId are separate values, and nothing here derives one from
     * the other.
     */
    private L location;
    private int locationId;
    private T topics;
    private int forumId;
    private String forumName;
    private int forumTagId;
    private int status;
    private String traceId;
    private String traceInfo;
    private String itemType;
    private boolean makerTask;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public int getFormat() {
        return format;
    }

    public P getPics() {
        return pics;
    }

    public void setPics(P pics) {
        this.pics = pics;
    }

    public List<MemberUserData> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<MemberUserData> thumbs) {
        this.thumbs = thumbs;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public C getComments() {
        return comments;
    }

    public void setComments(C comments) {
        this.comments = comments;
    }

    public M getMember() {
        return member;
    }

    public void setMember(M member) {
        this.member = member;
    }

    public L getLocation() {
        return location;
    }

    public int getLocationId() {
        return locationId;
    }

    public T getTopics() {
        return topics;
    }

    public int getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public int getForumTagId() {
        return forumTagId;
    }

    public int getStatus() {
        return status;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isMakerTask() {
        return makerTask;
    }
}
