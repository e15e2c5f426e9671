/*
 * Generic holder that pairs a comments payload with a posts payload and an int array of likes,
 * with bean accessors and a debug toString.
 */
package com.meizu.microsocial.data;

import java.util.Arrays;

public final class CommentListData<C, P> {
    private C comments;
    private P posts;
    /**
     * The array reference is stored and returned as is, so changes made through getLikes show up
     * in this object.
     */
    private int[] likes;

    public CommentListData() {
    }

    public C getComments() {
        return comments;
    }

    public void setComments(C comments) {
        this.comments = comments;
    }

    public P getPosts() {
        return posts;
    }

    public void setPosts(P posts) {
        this.posts = posts;
    }

    public int[] getLikes() {
        return likes;
    }

    public void setLikes(int[] likes) {
        this.likes = likes;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" when likes is unset.
        return "CommentListData{" +
                "comments=" + comments +
                ", posts=" + posts +
                ", likes=" + Arrays.toString(likes) +
                '}';
    }
}
