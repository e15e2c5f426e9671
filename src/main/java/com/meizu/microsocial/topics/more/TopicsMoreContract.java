package com.meizu.microsocial.topics.more;

import com.meizu.baselib.mvp.BaseView;

public class TopicsMoreContract {
    /**
     * T is a single topic and B its content list, as bound by TopicsMorePresenter. Every success
     * callback follows a passed server result check, and every failure callback carries the cause.
     */
    interface TopicsMoreView<T, B> extends BaseView{
        /**
         * 加载推荐内容
         *
         * @param data
         *         数据
         * @param clear
         *         是否清除原数据
         * @param hasNext
         *         是否有更多，没有则false
         */
        void showContents(B data, boolean clear, boolean hasNext);

        /**
         * 喜欢失败
         *
         * @param t
         *         错误信息
         */
        void onLikeFailed(Throwable t);

        /**
         * 加载主题数据
         *
         * @param data
         *         主题数据
         */
        void showTopic(T data);

        /**
         * 取消喜欢失败
         *
         * @param t
         *         错误信息
         */
        void onUnlikeFailed(Throwable t);

        /**
         * 喜欢成功
         */
        void onLikeSucceeded();

        /**
         * 取消关注失败
         *
         * @param t
         *         失败原因
         */
        void onUnfollowFailed(Throwable t);

        /**
         * 没有更多数据
         */
        void showNoMoreContents();

        /**
         * 加载主题数据错误
         */
        void showTopicError(Throwable t);

        /**
         * 关注成功
         */
        void onFollowSucceeded();

        /**
         * 加载推荐内容错误
         */
        void showContentsError(Throwable t);

        /**
         * 取消关注成功
         */
        void onUnfollowSucceeded();

        /**
         * 关注失败
         */
        void onFollowFailed(Throwable t);

        /**
         * 取消喜欢成功
         */
        void onUnlikeSucceeded();
    }
}
