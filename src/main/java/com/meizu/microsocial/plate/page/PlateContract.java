/*
 * Declares the callbacks a plate screen implements so PlatePresenter can report results: hot, mine
 * and recommended plate lists with their next-page flags, following a member, adding and removing
 * a favourite, and the favourite check that comes before loading content.
 */
package com.meizu.microsocial.plate.page;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;

import java.util.List;

public interface PlateContract {
    interface PlateView extends BaseView {

        /**
         * hasNext is the server's next-page flag from the same response.
         */
        void onHotListLoaded(boolean hasNext, List<PlateDetailData<Object, Object>> tops);

        void onHotListFailed(Throwable throwable);

        /**
         * cancelRequest and refresh come back exactly as they were passed to loadMinePlates, so
         * the view can tell which call produced this result.
         */
        void onMineListLoaded(boolean cancelRequest, boolean refresh, boolean hasNext, List<PlateDetailData<Object, Object>> tops);

        void onMineListFailed(boolean cancelRequest, Throwable throwable);

        /**
         * refresh comes back as it was passed to loadRecommendPlates, so the view can replace its
         * list or add to it.
         */
        void onRecommendLoaded(boolean refresh, boolean hasNext, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> data);

        void onRecommendFailed(boolean refresh, Throwable throwable);

        void onFollowed(long memberId);

        void onFollowFailed(Throwable throwable);

        void onFavAddFailed(Throwable throwable);

        void onFavRemoveFailed(Throwable throwable);

        void onFavCheckFailed(Throwable throwable);

        void onFavAdded();

        void onFavRemoved();

        /**
         * Called only when the favourite check succeeds, with the plate's current favourite state;
         * a failed check calls onFavCheckFailed instead.
         */
        void scheduleContentLoad(boolean faved);
    }
}
