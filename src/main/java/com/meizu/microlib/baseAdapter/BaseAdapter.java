/*
 * Paginated multi-item list adapter that drives its own loading: it asks a DataRequestListener for
 * a page, and the caller answers through onDataLoaded. The page field holds the next page to
 * request. Pull-to-refresh resets it to the first page, and each reply with hasMore advances it.
 * Failures and empty results on the first page are shown through an EmptyViewHelper, while later
 * pages report through the load-more footer.
 */
package com.meizu.microlib.baseAdapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.meizu.microlib.util.DeviceUtils;

import java.util.List;

public abstract class BaseAdapter<T extends MultiItemEntity,V extends BaseViewHolder> extends MultipleItemRvAdapter {
    private int firstPage = 0;
    int page = firstPage;
    private RecyclerView recyclerView;
    private DataRequestListener requestListener;
    private EmptyViewHelper emptyView;

    private SwipeRefreshLayout refreshLayout = null;

    public interface DataRequestListener {
        void request(int page);
    }

    public BaseAdapter(RecyclerView recyclerView,DataRequestListener requestListener) {
        super(null);
        finishInitialize();
        this.requestListener = requestListener;
        this.recyclerView = recyclerView;
        ViewParent viewParent = this.recyclerView.getParent();
       // Pull-to-refresh is wired only when the RecyclerView's direct parent is a
       // SwipeRefreshLayout; otherwise refreshLayout stays null and every spinner call is skipped.
       if(viewParent instanceof SwipeRefreshLayout){
            refreshLayout = (SwipeRefreshLayout) viewParent;
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = firstPage;
                    requestData();
                }
            });
        }
        setLoadMoreView(new DefaultLoadMoreView());
        initEmptyView();
        initLoadMore();
        // The first request fires from inside the constructor, so the listener must be ready to
        // receive page 0 before the adapter is built.
        requestData();
    }

    private void initEmptyView(){
        emptyView = new EmptyViewHelper(recyclerView);
        setEmptyView(emptyView.getView());
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }
    private void initLoadMore(){
        setOnLoadMoreListener(new RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        },recyclerView);
    }
    @Override
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        super.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
    }

    /**
     * Stops the spinner and marks load-more as failed; while still on the first page it also shows
     * the load-fail state.
     */
    public void refresh(){
        onRequestFailed(null);
    }
    private void onRequestFailed(String errorMsg){
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
        loadMoreFail();
        if(page == firstPage){
            setHeaderViewAsFlow(false);
            emptyView.showLoadFail();
        }

    }

    private void requestData(){
        // When offline the request is not sent: the spinner stops, load-more is marked failed so
        // the footer can retry, and page is left unchanged.
        if(!DeviceUtils.isNetworkAvailable()){
            if(page == firstPage) {
                setHeaderViewAsFlow(false);
                emptyView.showNoNetwork();
            }
            Toast.makeText(recyclerView.getContext(),"网络不给力，请稍后再试",Toast.LENGTH_SHORT).show();
            loadMoreFail();
            if(refreshLayout != null){
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        if(requestListener!=null) {
            requestListener.request(page);
        }
        // The spinner is turned on only for a first-page request, so load-more requests show just
        // the footer.
        if(page == firstPage){
            if(refreshLayout!= null){
                refreshLayout.setRefreshing(true);
            }
        }
    }

    public void onDataLoaded(List<T> data,boolean hasMore){
        if(page == 0) {
            setNewData(data);
            if(data==null || data.size() == 0){
                emptyView.showNoData();
            }
            if(refreshLayout != null){
                refreshLayout.setRefreshing(false);
            }
        }else{
            addData(data);
        }
        // Example: page 0 returns with hasMore true, so page becomes 1 and the next load-more asks
        // for page 1. With hasMore false the footer shows its end state and page stays put.
        if(hasMore) {
            loadMoreComplete();
            page++;
        }else{
            loadMoreEnd();
        }

    }
    @Override
    protected int getViewType(Object data) {
        // View types come from resolveItemType, which subclasses can override; by default each
        // item's own getItemType is used.
        return resolveItemType((T) data);
    }

    protected int resolveItemType(T data){
        return data.getItemType();
    }
}
