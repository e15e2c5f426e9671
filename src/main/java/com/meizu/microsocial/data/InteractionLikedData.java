package com.meizu.microsocial.data;

/**
 * A like on one of my posts or comments: M is the liker, P the picture of the post.
 */
public class InteractionLikedData<M, P> {
    private int contentId;
    private int type;
    private String title;
    private String content;
    private P pic;
    private M memberFrom;
    private int status;
    private long createTime;

    public int getContentId() {
        return contentId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public P getPic() {
        return pic;
    }

    public M getMemberFrom() {
        return memberFrom;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
