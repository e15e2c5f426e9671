/*
 * Row model for a sidebar "more" list, built with chained setters that return this. getItemType
 * collapses the SidebarMoreDataType into three view types: header, dividing line, and one shared
 * type for every other entry. An adapter therefore sees only those three codes, and entries
 * sharing the third are told apart by their fields.
 */
package com.meizu.microsocial.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.meizu.microssm.R;

public final class MoreData implements MultiItemEntity {
    // 左侧图标，默认为消息icon
    private int mResIcon = R.drawable.microssm_more_message;
    private String mImagePath;
    private String mTitle;
    private String mNickname;
    private String mDescribe;
    /**
     * Defaults to 0.
     */
    private int mTipsNumber;
    private String mAvatar;

    /**
     * Defaults to a dividing line, so a MoreData with no setType call reports the dividing-line
     * item type.
     */
    private SidebarMoreDataType mType = SidebarMoreDataType.DIVIDING_LINE_ITEM;

    public MoreData() {
    }

    public String getImagePath() {
        return mImagePath;
    }

    public MoreData setImagePath(String url) {
        mImagePath = url;
        return this;
    }

    public SidebarMoreDataType getType() {
        return mType;
    }

    public MoreData setType(SidebarMoreDataType type) {
        mType = type;
        return this;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public MoreData setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public int getResIcon() {
        return mResIcon;
    }

    public MoreData setResIcon(int resIcon) {
        mResIcon = resIcon;
        return this;
    }

    public String getNickname() {
        return mNickname;
    }

    public MoreData setNickname(String nickname) {
        mNickname = nickname;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public MoreData setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public MoreData setDescribe(String describe) {
        mDescribe = describe;
        return this;
    }

    public int getTipsNumber() {
        return mTipsNumber;
    }

    public MoreData setTipsNumber(int tipsNumber) {
        mTipsNumber = tipsNumber;
        return this;
    }

    @Override
    public int getItemType() {
        // Codes are enum ordinals, so reordering SidebarMoreDataType changes them. Any type other
        // than HEADER_ITEM or DIVIDING_LINE_ITEM returns MORE_OTHER.ordinal().
        if (SidebarMoreDataType.HEADER_ITEM == mType || SidebarMoreDataType.DIVIDING_LINE_ITEM == mType) {
            return mType.ordinal();
        }
        return SidebarMoreDataType.MORE_OTHER.ordinal();
    }
}
