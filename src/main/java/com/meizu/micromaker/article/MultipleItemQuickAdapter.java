/*
 * Adapter for the article list: it passes the RecyclerView and the page-request listener to
 * BaseAdapter, and registers ArticleProvider to draw ArticleItem rows.
 */
package com.meizu.micromaker.article;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleProvider;

public class MultipleItemQuickAdapter extends BaseAdapter<ArticleItem, BaseViewHolder> {

    public MultipleItemQuickAdapter(RecyclerView recyclerView, DataRequestListener listener) {
        super(recyclerView,listener);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ArticleProvider());
    }
}
