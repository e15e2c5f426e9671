/*
 * View callbacks that MemberPresenter drives: member info, follow and unfollow each have a success
 * method and an error method that receives the Throwable.
 */
package com.meizu.microsocial.personal.homepage;

import com.meizu.baselib.mvp.BaseView;

public class HomeContract {

    interface HomeView<T> extends BaseView {

        void showMemberInfo(T data);

        void showFollowError(Throwable error);

        void onFollowed();

        void showUnfollowError(Throwable throwable);

        void showMemberInfoError(Throwable throwable);

        void onUnfollowed();
    }
}
