/*
 * Single-post counterpart of CommentListData: a comments payload, one post, and one liked flag in
 * place of an array.
 */
package com.meizu.microsocial.data;

public class CommentSingleListData<C, P> {
    private C comments;
    /**
     * Reached through getPosts and setPosts, even though the field is singular.
     */
    private P post;
    private boolean liked;

    public CommentSingleListData() {
    }

    public C getComments() {
        return comments;
    }

    public void setComments(C comments) {
        this.comments = comments;
    }

    public P getPosts() {
        return post;
    }

    public void setPosts(P post) {
        this.post = post;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Prints comments and post through their own toString, plus the liked flag.
     */
    @Override
    public String toString() {
        return "CommentListData{" +
                "comments=" + comments +
                ", posts=" + post +
                ", liked=" + liked +
                '}';
    }
}
