/*
 * Shows a paged, pull-to-refresh list of articles, reachable through the router path
 * /maker/article. onCreateView inflates the layout, turns on the refresh indicator and builds a
 * MultipleItemQuickAdapter whose page requests call ArticlePresenter.loadArticles. The presenter
 * answers through showArticles or showError, and both pass the result back to the adapter. The
 * adapter is assigned only in onCreateView, so these callbacks depend on the view having been
 * created first.
 */
package com.meizu.micromaker.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.mvp.BaseMvpFragment;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.MakerResources;

import java.util.List;

@Route(path = "/maker/article")
public class ArticleFragment extends BaseMvpFragment implements ArticleContract.ArticleView {
    CustomRefreshLayout refreshLayout;
    private MultipleItemQuickAdapter adapter;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * This factory is overridable, and its return type keeps valid the cast to ArticlePresenter in
     * the page-request listener.
     */
    protected ArticlePresenter createPresenter() {
        return new ArticlePresenter();
    }

    @Override
    public void showArticles(List<ArticleItem> entities, boolean hasMore) {
        adapter.onDataLoaded(entities, hasMore);
    }

    @Override
    public void showError(String msg, int errorCode) {
        // msg and errorCode are not displayed; the only reaction is a call to adapter.refresh().
        adapter.refresh();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MakerResources.Layout2.m_maker_fragment_article, container, false);
        RecyclerView recyclerView = view.findViewById(MakerResources.Id.recyclerView);
        com.meizu.baselib.log.Logger.info("arct:"+recyclerView.toString());
        refreshLayout = view.findViewById(MakerResources.Id.refresh);
        // The indicator is switched on before any page has been requested.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeResources(MakerResources.Color2.m_maker_color_indicator);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // BaseAdapter calls this listener with page numbers, and each one is forwarded to the
        // presenter, which replies asynchronously through showArticles or showError.
        adapter = new MultipleItemQuickAdapter(recyclerView, new BaseAdapter.DataRequestListener() {
            @Override
            public void request(int page) {
                ((ArticlePresenter) getPresenter()).loadArticles(page);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }


}
