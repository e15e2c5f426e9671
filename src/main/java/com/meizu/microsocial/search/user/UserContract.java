/*
 * Declares the callbacks the user-list presenter uses to report page loads, end of paging, load
 * errors, and follow or unfollow outcomes back to its view.
 */
package com.meizu.microsocial.search.user;

import com.meizu.baselib.mvp.BaseView;

public class UserContract {
     interface UserView<T> extends BaseView{
        void onDataLoaded(T data, boolean isNext, boolean isRefresh);
        void onNoMoreData();
        void onLoadError(Throwable throwable);

        void onFollowSuccess(long uid);
        void onUnFollowSuccess(long uid);

        void onFollowError(Throwable throwable);
        void onUnFollowError(Throwable throwable);
    };
}
