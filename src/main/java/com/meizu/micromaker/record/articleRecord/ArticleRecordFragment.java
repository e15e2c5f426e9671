/*
 * Shows the article-record tab as a paged list. initViews sets up the list, the adapter's
 * load-more listener and its empty view, then asks ArticleRecordPresenter for the current page.
 * Each reply comes back through showItems, which adds the items, advances page and tells the
 * adapter whether more can be loaded. The adapter's load-more request then triggers the next
 * loadArticles call with the new page.
 */
package com.meizu.micromaker.record.articleRecord;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpFragment;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.record.RecordItem;
import com.meizu.microlib.ui.RecyclerEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章记录
 */
@Route(path = "/micromaker/record/article")
public class ArticleRecordFragment extends BaseMvpFragment implements ArticleRecordContract.ArticleView {

    private RecyclerView recyclerView;
    RecordArticleAdapter adapter;
    private RecyclerEmptyView stateView;
    /**
     * Page number sent with the next request. It advances once per showItems call, including calls
     * for failed requests.
     */
    int page = 1;

    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected ArticleRecordPresenter createPresenter(){

        return new ArticleRecordPresenter();
    }

    @Override
    public void showItems(List<RecordItem> items, boolean isEnd){

        if (items == null) {
            items = new ArrayList<>();
        }
        // A page value of 0 replaces the list, and any other value appends. Starting from 1, the
        // first reply is appended and page becomes 2.
        if(page == 0){
            adapter.setNewData(items);
        }else{
            adapter.addData(items);
        }
        page++;
        Logger.debug("is:"+isEnd);
        // When isEnd is set, loadMoreEnd stops further load-more requests, and the end state is
        // shown only if this reply held no items. Otherwise loadMoreComplete lets scrolling
        // request the next page.
        if (isEnd){
            if(items.size() == 0){
                stateView.showLoadEnd();
            }
            adapter.loadMoreEnd();
        }else {
            adapter.loadMoreComplete();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View rootView = inflater.inflate(MakerResources.Layout2.m_maker_fragment_record, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView){

        recyclerView = rootView.findViewById(MakerResources.Id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new RecordArticleAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ArticleRecordPresenter) getPresenter()).loadArticles(page);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        stateView = new RecyclerEmptyView(recyclerView);
        adapter.setEmptyView(stateView.getEmptyView());
        // Loading starts last so that adapter and stateView are assigned before any reply reaches
        // showItems.
        loadFirstPage();
    }

    private void loadFirstPage(){
        ((ArticleRecordPresenter) getPresenter()).loadArticles(page);
    }
}
