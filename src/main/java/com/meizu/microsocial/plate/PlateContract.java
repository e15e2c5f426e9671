/*
 * Declares the callbacks a plate screen's view receives: the plate detail, pages of the recommend
 * list, following and unfollowing the plate and members, and adding, removing and checking a
 * favourite. Each success callback has a matching failure callback that carries the Throwable.
 */
package com.meizu.microsocial.plate;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;

import java.util.List;

/**
 * init:board model
 */
public interface PlateContract {
    interface PlateView extends BaseView{
        void onPlateFollowed();
        void onPlateUnfollowed();
        /**
         * The detail payload is typed by the plate's tag list and a list of recommend items
         * parameterised by image, member, comment, location and topic data.
         */
        void showPlateDetail(PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> information);
        void showFaved(boolean faved);
        /**
         * The boolean says whether the failed load was a refresh.
         */
        void showRecommendListError(boolean refresh, Throwable error);
        /**
         * firstPage and hasMore describe the delivered page, so the view can tell a fresh list
         * from an appended page and whether more pages exist.
         */
        void showRecommendList(boolean firstPage, boolean hasMore,List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> rowItems);
        void onFavCheckFailed(Throwable error);
        void onMemberFollowFailed(Throwable error);

        void showPlateDetailError(Throwable error);
        void onPlateFollowFailed(Throwable error);
        void onMemberFollowed(long memberId);
        void onPlateUnfollowFailed(Throwable error);

        void onFavAddFailed(Throwable error);
        void onFavRemoveFailed(Throwable error);
        void onFavAdded();
        void onFavRemoved();
    }
}
