/*
 * Declares the callbacks MyFollowPresenter uses to report to its view: paged user lists, load
 * errors, the end of the list, and the outcome of each follow or unfollow request.
 */
package com.meizu.microsocial.personal.myfollow;

import com.meizu.baselib.mvp.BaseView;

public class MyFollowContract {
    /**
     * D 对应的是data
     */
    interface View2<D> extends BaseView {
        // 显示数据
        void showData(D data, boolean hasNextPage, boolean refresh);
        // 显示错误提示
        void showLoadError(Throwable cause);
        // 没有更多了
        void onNoMoreData();
        // 关注成功
        void onFollowed(long yid);
        // 关注失败
        void onFollowFailed(Throwable cause);
        // 取消关注成功
        void onUnfollowed(long yid);
        // 取消关注失败
        void onUnfollowFailed(Throwable cause);
    }
}
