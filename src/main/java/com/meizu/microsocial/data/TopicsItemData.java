package com.meizu.microsocial.data;

/**
 * A topic, as the topic lists and the topic page show it. viewType is a display field of the
 * lists that show it: a topic is a tile of type 2 unless set otherwise (1 "more", 3 blank).
 */
public class TopicsItemData<M> {
    private int id;
    private String title;
    private String remark;
    private String backgroundUrl;
    private int followers;
    private int members;
    private int status;
    private int stick;
    private boolean followed;
    private int viewType = 2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getFollowers() {
        return followers;
    }

    public int getMembers() {
        return members;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStick() {
        return stick;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
