/*
 * Counts of new followers, unread comments and unread likes, each an int that defaults to 0, with
 * plain getters and setters.
 */
package com.meizu.microsocial.data;

public class InteractionStatsData {
    private int newFollowed; //新增粉丝数
    private int newCommented; // 未读的评论数
    private int newLiked; // 未读的点赞数

    public int getNewFollowed() {
        return newFollowed;
    }

    public void setNewFollowed(int newFollowed) {
        this.newFollowed = newFollowed;
    }

    public int getNewCommented() {
        return newCommented;
    }

    public void setNewCommented(int newCommented) {
        this.newCommented = newCommented;
    }

    public int getNewLiked() {
        return newLiked;
    }

    public void setNewLiked(int newLiked) {
        this.newLiked = newLiked;
    }
}
