/*
 * Row model for the multi-type plate list. getItemType returns the layout code set through
 * setItemType. Each row carries whichever values its layout needs: the plate list, a single
 * recommendation record, a list of overhead records, a position, a more flag or a message id.
 * Instances are created with getData and set up with chained setters that return this.
 */
package com.meizu.microsocial.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public final class BasePlateMultilItemData implements MultiItemEntity {
    // 基本的布局类型
    private int mType;

    /**
     * Holds the list reference passed to setPlateList as is, with no copy.
     */
    private List<PlateDetailData<Object, Object>> mPlateList;
    private RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> mListData;

    /**
     * Position, more flag and message id are plain values that default to 0 or false.
     */
    private int mPosition;
    private boolean mMore;
    private int mMessageId;
    // recommend
    private List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> mOverheadData;

    /**
     * Private, so instances come only from getData.
     */
    private BasePlateMultilItemData() {
    }

    public static BasePlateMultilItemData getData() {
        return new BasePlateMultilItemData();
    }

    public BasePlateMultilItemData setListData(RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> listData) {
        mListData = listData;
        return this;
    }

    public RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> getListData() {
        return mListData;
    }

    public BasePlateMultilItemData setPlateList(List<PlateDetailData<Object, Object>> plateList) {
        mPlateList = plateList;
        return this;
    }

    public List<PlateDetailData<Object, Object>> getPlateList() {
        return mPlateList;
    }

    public BasePlateMultilItemData setPosition(int position) {
        mPosition = position;
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public BasePlateMultilItemData setMore(boolean more) {
        mMore = more;
        return this;
    }

    public boolean hasMore() {
        return mMore;
    }

    /**
     * Stores the int as given and getMessageStringId returns it unchanged; it reads 0 when never
     * set.
     */
    public BasePlateMultilItemData setMessageStringId(int ssmMessageId) {
        mMessageId = ssmMessageId;
        return this;
    }

    public int getMessageStringId() {
        return mMessageId;
    }

    /**
     * Each overhead entry has the same type as the single record held in mListData.
     */
    public BasePlateMultilItemData setOverheadData(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> data) {
        mOverheadData = data;
        return this;
    }

    public List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> getOverheadData() {
        return mOverheadData;
    }

    public BasePlateMultilItemData setItemType(int type) {
        mType = type;
        return this;
    }

    /**
     * Returns mType directly, or 0 if setItemType was never called.
     */
    @Override
    public int getItemType() {
        return mType;
    }
}
