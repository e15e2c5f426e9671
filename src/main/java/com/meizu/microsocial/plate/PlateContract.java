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
    /**
     * Calls the board presenter makes on its view. Changing a signature here means changing every
     * implementation.
     */
    interface PlateView extends BaseView{
        void showEmptyState2();
        void showRefreshDone();
        /**
         * The row type inside PlateDetailData is the same one showRecommendList takes, so the two
         * must change together.
         */
        void showPlateDetail(PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> information);
        void showFollowState(boolean userFollowed);
        void showFollowError(boolean changeNow, Throwable aboutError);
        void showRecommendList(boolean firstPage, boolean hasMore,List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> rowItems);
        void showDetailError(Throwable detailError);
        void showPlateError(Throwable loadError);

        void showLikeError(Throwable likeError);
        void showCommentError(Throwable commentError);
        void showBirthdate(long birthdateMs);
        void showTopicError(Throwable topicError);

        void showListError(Throwable listError);
        void showMoreError(Throwable moreError);
        void showLoading();
        void hideLoading();
    }
}
