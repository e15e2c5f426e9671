package com.meizu.microsocial.topics.list;

import com.meizu.baselib.mvp.BaseView;

public class TopicsListContract {
    /**
     * T is the topic list and D the category list, as bound by TopicsListPresenter. showTopicTypes
     * receives null, not an empty list, when no category has a title.
     */
    interface TopicsListView<T, D> extends BaseView{
        /**
         * 加载主题数据
         *
         * @param data
         *         数据
         * @param clear
         *         是否清空原已加载的数据再添加数据
         * @param hasNext
         *         是否有下一页
         */
        void showTopics(T data, boolean clear, boolean hasNext);

        /**
         * 加载主题数据错误
         *
         * @param t
         *         错误信息
         */
        void showTopicsError(Throwable t);

        /**
         * 加载分类数据
         *
         * @param data
         *         分类数据
         */
        void showTopicTypes(D data);

        /**
         * 加载分类数据错误
         *
         * @param t
         *         错误信息
         */
        void showTopicTypesError(Throwable t);

        /**
         * 没有更多数据
         */
        void showNoMoreTopics();
    }
}
