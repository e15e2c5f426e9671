package com.meizu.microsocial.data;

/**
 * A comment or reply addressed to me: M is the user type of sender and receiver, P the picture
 * of the post. viewType and messageNumber are display fields of the list.
 */
public class InteractionCommentData<M, P> {
    private int id;
    private long toUid;
    private int toId;
    private long fromUid;
    private int fromId;
    private int contentId;
    private int type;
    private int readed;
    private long createTime;
    private String fromContent;
    private String toContent;
    private String title;
    private P pic;
    private M toMember;
    private M fromMember;
    private int viewType;
    private int messageNumber;

    public int getId() {
        return id;
    }

    public long getToUid() {
        return toUid;
    }

    public int getToId() {
        return toId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public int getFromId() {
        return fromId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getType() {
        return type;
    }

    public int getReaded() {
        return readed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromContent() {
        return fromContent;
    }

    public String getToContent() {
        return toContent;
    }

    public String getTitle() {
        return title;
    }

    public P getPic() {
        return pic;
    }

    public M getToMember() {
        return toMember;
    }

    public M getFromMember() {
        return fromMember;
    }

    public int getViewType() {
        return viewType;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    /**
     * Returns this so a counter row can be built in one expression.
     */
    public InteractionCommentData<M, P> setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

}
