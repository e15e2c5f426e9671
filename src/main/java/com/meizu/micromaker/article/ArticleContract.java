/*
 * Defines ArticleView, the screen callbacks that ArticlePresenter calls with a page of articles
 * and a has-more flag, or with an error.
 */
package com.meizu.micromaker.article;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;

import java.util.List;

public class ArticleContract {
    interface ArticleView extends BaseView {

        void showArticles(List<ArticleItem> list, boolean hasMore);

        void showError(String msg, int errorCode);

    }
}
