/*
 * Binds the article rows of the task detail list. The RecyclerView and page-request listener go to
 * the shared base adapter, and one provider is registered to draw each ArticleItem.
 */
package com.meizu.micromaker.task.taskDetail;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleProvider;

public class TaskArticleAdapter extends BaseAdapter<ArticleItem, BaseViewHolder> {


    public TaskArticleAdapter(RecyclerView recyclerView, DataRequestListener requestListener) {
        super(recyclerView, requestListener);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ArticleProvider());
    }
}
