/*
 * Row model for a multi-type list adapter from the BaseRecyclerViewAdapterHelper library, which
 * uses getItemType to pick each row's layout. A single instance can carry optional payloads for
 * many row kinds, such as comment, topic, recommendation, interaction, user info and detail list.
 * Callers fill only the fields their row type reads and leave the rest null. Instances come from
 * getBaseData and are set up with chained setters that each return this.
 */
package com.meizu.microsocial.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public final class BaseMultiItemData implements MultiItemEntity {
    /**
     * Defaults to 0, which matches none of the constants in BaseMultiItemType, so a row built
     * without setItemType has no declared type.
     */
    private int mType;
    private String mTitle;
    private String mRoutingPath;
    /**
     * Flags, ids and counts default to false or 0 when never set.
     */
    private boolean mHighlight;
    private int mId;
    private int mCommentCount;
    private boolean mIsAdvertisement;
    private CommentItemData<MemberUserData> mCommentItemData;
    private TopicsItemData<MemberUserData> mTopicItem;
    private RecommendItemData<List<RecommendImageItemData>, MemberUserData> mRecommendData;
    private InteractionCommentData<MemberUserData, RecommendImageItemData> mInteractionCommentData;
    private InteractionLikedData<MemberUserData, RecommendImageItemData> mLikedData;
    private MicroBBSUserInfo mUserInfo;
    /**
     * Same generic shape as the list data in BasePlateMultilItemData, so a record of that type
     * fits either row model.
     */
    private RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> mDetailListData;

    /**
     * Private, so every instance is created through getBaseData.
     */
    private BaseMultiItemData() {
    }

    public static BaseMultiItemData getBaseData() {
        return new BaseMultiItemData();
    }

    /**
     * Each setter returns this, so a row can be built in one chain such as
     * getBaseData().setItemType(t).setTitle(s).
     */
    public BaseMultiItemData setHighlight(boolean isHighlight) {
        mHighlight = isHighlight;
        return this;
    }

    public boolean getHighlight() {
        return mHighlight;
    }

    public BaseMultiItemData setId(int id) {
        mId = id;
        return this;
    }

    public int getId() {
        return mId;
    }

    public BaseMultiItemData setCommentCount(int commentCount) {
        mCommentCount = commentCount;
        return this;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public BaseMultiItemData setCommentItemData(CommentItemData<MemberUserData> commentItemData) {
        mCommentItemData = commentItemData;
        return this;
    }

    public CommentItemData<MemberUserData> getCommentItemData() {
        return mCommentItemData;
    }

    public BaseMultiItemData setRecommendDetailListData(RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> detailListData) {
        mDetailListData = detailListData;
        return this;
    }

    public RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> getRecommendDetailListData() {
        return mDetailListData;
    }

    public BaseMultiItemData setRoutingPath(String routingPath) {
        mRoutingPath = routingPath;
        return this;
    }

    public String getRoutingPath() {
        return mRoutingPath;
    }

    public BaseMultiItemData setAdvertisement(boolean isAdvertisement) {
        mIsAdvertisement = isAdvertisement;
        return this;
    }

    public boolean isAdvertisement() {
        return mIsAdvertisement;
    }

    public BaseMultiItemData setRecommendData(RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendData) {
        mRecommendData = recommendData;
        return this;
    }

    public RecommendItemData<List<RecommendImageItemData>, MemberUserData> getRecommendData() {
        return mRecommendData;
    }

    public BaseMultiItemData setInteractionCommentData(InteractionCommentData<MemberUserData, RecommendImageItemData> interactionCommentData) {
        mInteractionCommentData = interactionCommentData;
        return this;
    }

    public InteractionCommentData<MemberUserData, RecommendImageItemData> getInteractionCommentData() {
        return mInteractionCommentData;
    }

    public BaseMultiItemData setTopicItemData(TopicsItemData<MemberUserData> topicsItemData) {
        mTopicItem = topicsItemData;
        return this;
    }

    public TopicsItemData<MemberUserData> getTopicItemData() {
        return mTopicItem;
    }

    public BaseMultiItemData setLikedData(InteractionLikedData<MemberUserData, RecommendImageItemData> likedData) {
        mLikedData = likedData;
        return this;
    }

    public InteractionLikedData<MemberUserData, RecommendImageItemData> getLikedData() {
        return mLikedData;
    }

    public BaseMultiItemData setUserData(MicroBBSUserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public MicroBBSUserInfo getUserData() {
        return mUserInfo;
    }

    public BaseMultiItemData setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public BaseMultiItemData setItemType(int type) {
        mType = type;
        return this;
    }

    /**
     * Returns mType exactly as set, with no mapping, unlike MoreData, which folds its enum into
     * three codes.
     */
    @Override
    public int getItemType() {
        return mType;
    }
}
