/*
 * Declares the callbacks that InteractionAboutMePresenter uses to hand the view paged like lists,
 * follow lists and content-like users, plus follow and unfollow outcomes and their errors.
 */
package com.meizu.microsocial.home.interaction.mine;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.MicroBBSUserInfo;

import java.util.List;

public class InteractionAboutMeContract {
    /**
     * D is the follow-list payload and B is the like-list payload. The presenter fixes them to a
     * list of MicroBBSUserInfo and a list of InteractionLikedData.
     */
    interface InteractionAboutMeView<D, B>
            extends
            BaseView {
        void showLikeList(B data, boolean reset, boolean hasNext);

        void showLikeListError(Throwable throwable);

        void showFollowList(D data, boolean reset, boolean hasNext);

        void showFollowListError(Throwable throwable);

        void showNoMore();

        void showFollowed(long userId);

        void showFollowError(Throwable error);

        void showUnfollowed(long userId);

        void showUnfollowError(Throwable error);

        void showContentLikes(List<MicroBBSUserInfo> list, boolean reset, boolean hasNext);

        void showContentLikeError(boolean reset, Throwable error);
    }
}
