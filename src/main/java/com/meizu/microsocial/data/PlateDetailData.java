/*
 * Generic holder for one plate that is also a row of a multi-type list: through MultiItemEntity
 * the list adapter calls getItemType to choose the row layout. Most fields have only getters and
 * are filled directly by whatever builds the object. followed and itemType are the only fields
 * with setters, so they are the values the client can change.
 */
package com.meizu.microsocial.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A plate (forum): T is its tag list, S its sticky posts. itemType is the list row type set by
 * the plate lists (10 plate, 11 "more"); viewType 9 marks a blank cell.
 */
public class PlateDetailData<T, S> implements MultiItemEntity {
    private int id;
    private String name;
    private String summary;
    private String background;
    private String backgroundSquare;
    private int followers;
    private int contents;
    private int members;
    private boolean followed;
    private boolean moderator;
    private int status;
    private int showAll;
    private int showTop;
    /**
     * The caller picks the types of tags and sticks; nothing here fixes their shape or checks
     * them.
     */
    private T tags;
    private S sticks;
    private long visitTime;
    private int viewType;
    /**
     * Stays 0 until setItemType is called, so a plate put in a list without it gets row type 0.
     */
    private int itemType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundSquare() {
        return backgroundSquare;
    }

    public int getFollowers() {
        return followers;
    }

    public int getContents() {
        return contents;
    }

    public int getMembers() {
        return members;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isModerator() {
        return moderator;
    }

    public int getStatus() {
        return status;
    }

    public int getShowAll() {
        return showAll;
    }

    public int getShowTop() {
        return showTop;
    }

    public T getTags() {
        return tags;
    }

    public S getSticks() {
        return sticks;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
