/*
 * Generic holder for one comment, where the caller picks the user type M for the author and the
 * answered user. Replies nest through commentsData, which wraps a list of further comments typed
 * with MemberUserData, and each of these can carry its own commentsData again.
 */
package com.meizu.microsocial.data;

import java.util.List;

/**
 * One comment of a post; M is the user type of its author (member) and of the user it answers
 * (memberReply). islike and the first page of replies (commentsData) are filled in by the client.
 */
public class CommentItemData<M> {
    private int id;
    private int contentId;
    private int parentId;
    private long uid;
    private String content;
    private long createTime;
    private int likeCount;
    private boolean islike;
    /**
     * Has a getter but no setter, and no constructor takes it, so it only gets a value when the
     * field is filled directly, as a reflection-based parser does.
     */
    private int status;
    private M member;
    private M memberReply;
    /**
     * Fixed to MemberUserData whatever M is, so replies keep that user type even when the outer
     * comment uses another one.
     */
    private CommentsData<List<CommentItemData<MemberUserData>>> commentsData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public int getStatus() {
        return status;
    }

    public M getMember() {
        return member;
    }

    public void setMember(M member) {
        this.member = member;
    }

    public M getMemberReply() {
        return memberReply;
    }

    public void setMemberReply(M memberReply) {
        this.memberReply = memberReply;
    }

    public CommentsData<List<CommentItemData<MemberUserData>>> getCommenstData() {
        return commentsData;
    }

    public void setCommentsData(CommentsData<List<CommentItemData<MemberUserData>>> commentsData) {
        this.commentsData = commentsData;
    }
}
