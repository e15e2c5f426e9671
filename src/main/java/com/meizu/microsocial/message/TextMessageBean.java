package com.meizu.microsocial.message;

/**
 * The JSON body of a system message's text element: its row type (SystemMessageItem.TYPE_*),
 * content, title, image and the link that a tap opens.
 */
public class TextMessageBean {
    private int type;
    private String msgContent;
    private String msgTitle;
    private String msgImage;
    private String msgUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgImage() {
        return msgImage;
    }

    public void setMsgImage(String msgImage) {
        this.msgImage = msgImage;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }
}
