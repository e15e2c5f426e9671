/*
 * Shows a paged, pull-to-refresh list of plates and lets the user follow or unfollow each one;
 * plateRecommend picks between the user's "mine" plates and hot plates. initViews injects the
 * router extra, builds the refresh layout and the list, and asks MorePlatePresenter for the first
 * page. The presenter answers through the PlateListView callbacks, which funnel into
 * handleListData or handleListError. plateList is handed to MorePlateAdapter as its data, so
 * clearing or editing it changes what is drawn once the adapter is notified. followReady allows
 * one follow or unfollow request at a time, and onResume reapplies follow changes that
 * PlateFollowState recorded on other screens.
 */
package com.meizu.microsocial.plate.more;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.PlateFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/plate_more_page")
public class MorePlateActivity extends MvpActivity implements OnFollowClick, MorePlateContract.PlateListView {

    /**
     * Filled from the "is_plate_recommend" extra by the generated injector and false when the
     * extra is missing. True selects the mine list, its title and the visit-time item text; false
     * selects the hot list and member counts.
     */
    @Autowired(name = "is_plate_recommend")
    public boolean plateRecommend;

    /**
     * Mirrors the hasNext value of the last delivered page. The adapter's load-more callback and
     * the idle-scroll trigger both do nothing while it is false.
     */
    private boolean hasNextPage = true;

    private MorePlateAdapter adapter;
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;

    /**
     * Data list shared with the adapter. A refresh clears it before the new page is added, and
     * follow updates edit its entries in place.
     */
    private List<PlateDetailData<Object,Object>> plateList = new ArrayList<>();

    /**
     * False while a follow or unfollow request is in flight. onFollow and onUnFollow ignore taps
     * until a success or error callback sets it back to true.
     */
    private boolean followReady = true;

    protected MorePlatePresenter newPresenter() {
        return new MorePlatePresenter();
    }

    @Override
    protected void initViews() {
        // Must run first, because the title and the adapter's mine flag both read plateRecommend.
        ARouter.getInstance().inject(this);
        showTitle(plateRecommend ? R.string.microssm_plate_mine: R.string.microssm_plate_whole);
        initRefreshLayout();
        initRecyclerView();
        // The spinner is shown before loadPlates(true) fetches the first page, and handleListData
        // or handleListError stops it.
        refreshData();
        loadPlates(true);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.microssm_id_recyclerview);
        adapter = new MorePlateAdapter(plateList, plateRecommend, this);
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // The adapter asks for the next page only while the last response reported more pages.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(!hasNextPage){
                    return;
                }
                loadPlates(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores the tap when NetworkCheck disallows it, then bounds-checks position
                // against plateList before opening the plate by its id and name.
                if(!NetworkCheck.isClickAllowed(null)){
                    return;
                }
                if(plateList==null || 1 > plateList.size()){
                    return;
                }
                if(0 <= position && position < plateList.size()) {
                    PlateDetailData model = plateList.get(position);
                    if(null == model){
                        return;
                    }
                    AppRouter.openPlateCore(model.getId(),model.getName());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Besides the adapter's own load-more trigger, an idle scroll that has reached the bottom
        // puts the load-more footer into its loading state, but only when another page exists.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(RecyclerView.SCROLL_STATE_IDLE == newState && null != adapter
                        && hasNextPage && shouldLoadMore(MorePlateActivity.this.recyclerView,newState)){
                    adapter.notifyLoadMoreToLoading();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private boolean shouldLoadMore(@NonNull RecyclerView recyclerView, int scrollState) {
        return DisplayUtil.isScrolledToBottom(recyclerView, scrollState);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.microssm_id_pullrefresh);
        if(refreshLayout==null){
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.enableCustomBehavior();
        // Pull-to-refresh reloads from the first page, and handleListData clears the old rows when
        // it arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlates(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_more_plate_layout;
    }

    /**
     * Hides any empty or error tip, makes the refresh layout visible and enabled, and shows the
     * spinner; it runs before every full reload started from the screen or a tip.
     */
    private void refreshData(){
        hideTips();
        setRefreshEnabled(true);
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(true);
        }
    }

    private void setRefreshEnabled(boolean enableRefresh) {
        if(refreshLayout!=null){
            refreshLayout.setVisibility(enableRefresh ? View.VISIBLE:View.INVISIBLE);
            refreshLayout.setEnabled(enableRefresh);
        }
    }

    private void stopRefreshing(){
        if(refreshLayout==null){
            return;
        }
        if(!refreshLayout.isRefreshing()){
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * refresh true restarts the chosen list from page zero; false asks the presenter for its next
     * page.
     */
    private void loadPlates(boolean refresh){
        if(plateRecommend){
            ((MorePlatePresenter) getPresenter()).loadMinePlates(refresh);
        }else{
            ((MorePlatePresenter) getPresenter()).loadHotPlates(refresh);
        }
    }

    @Override
    public void onMineListLoaded(boolean refresh, boolean hasNext, List<PlateDetailData<Object, Object>> list) {
        handleListData(refresh,hasNext,list);
    }

    @Override
    public void onHotListLoaded(boolean refresh, boolean hasNext, List<PlateDetailData<Object, Object>> list) {
        handleListData(refresh,hasNext,list);
    }

    /**
     * Stops the spinner and stores hasNext. A refresh that returns nothing shows the empty state;
     * any other result replaces the rows on a refresh or appends them for a later page.
     */
    private void handleListData(boolean refresh, boolean hasNext, List<PlateDetailData<Object, Object>> list) {
        stopRefreshing();

        this.hasNextPage = hasNext;

        // Only a refresh treats a null or empty list as empty; an empty later page is still passed
        // to addData.
        if(refresh && (null == list || 1 > list.size())) {
            showEmptyState4();
        }else {
            if(refresh) {
                plateList.clear();
            }
            adapter.addData(list);
            if(hasNext){
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            }
            // loadMoreEnd gets refresh as its gone flag, so the end footer stays hidden after a
            // single-page refresh. When the last of several pages arrives, load-more is re-enabled
            // first so the end footer can show.
            if (!hasNext) {
                if (!refresh) {
                    adapter.setEnableLoadMore(true);
                }
                adapter.loadMoreEnd(refresh);
            }
        }
    }

    @Override
    public void onMineListError(boolean refresh,Throwable throwable) {
        handleListError(refresh,throwable);
    }

    @Override
    public void onHotListError(boolean refresh,Throwable throwable) {
        handleListError(refresh,throwable);
    }

    /**
     * A failed refresh replaces the screen with an error tip. A failed next-page load only marks
     * the footer as failed and keeps the rows already loaded.
     */
    private void handleListError(boolean refresh,Throwable throwable) {
        stopRefreshing();
        if(refresh){
            showError4(throwable);
        }else {
            if(null != adapter) {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Shows the empty tip and hides and disables pull-to-refresh. Tapping the tip clears the list,
     * redraws the adapter and reloads from the first page.
     */
    private void showEmptyState4(){
        showTips();
        showEmptyState();
        setRefreshEnabled(false);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkCheck.isClickAllowed(v)){
                    return;
                }
                if(plateList!=null) {
                    plateList.clear();
                }
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                refreshData();
                loadPlates(true);
            }
        });
    }

    /**
     * Same retry flow as showEmptyState4, but the tip shows the error from throwable.
     */
    private void showError4(Throwable throwable) {
        showTips();
        showError(throwable);
        setRefreshEnabled(false);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkCheck.isClickAllowed(v)){
                    return;
                }
                if(plateList!=null) {
                    plateList.clear();
                }
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
                refreshData();
                loadPlates(true);
            }
        });
    }

    /**
     * The network and login checks come before followReady is cleared, so a rejected tap never
     * leaves the flag stuck at false. The long id is narrowed to int for the presenter.
     */
    @Override
    public void onFollow(long albumId) {
        if(!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if(TipsUtil.needToLogin(this)){
            return;
        }
        if(!followReady) {
            return;
        }
        followReady = false;
        ((MorePlatePresenter) getPresenter()).followPlate((int) albumId);
    }

    @Override
    public void onFollowSuccess(int plateId) {
        followReady = true;
        updateFollowState(plateId,true);
    }

    @Override
    public void onFollowError(Throwable throwable) {
        followReady = true;
        // A MicroException that has a message is shown with its message and error code through the
        // format string; any other error shows a fixed failure text.
        if(throwable instanceof MicroException && null!=throwable.getMessage()){
            Toast.makeText(this,getResources().getString(R.string.microssm_error_tips,throwable.getMessage(),((MicroException)throwable).getErrorCode()),Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(this,"关注失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnFollow(long albumId) {
        if(!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if(TipsUtil.needToLogin(this)){
            return;
        }
        if(!followReady) {
            return;
        }
        followReady = false;
        ((MorePlatePresenter) getPresenter()).unfollowPlate((int)albumId);
    }

    @Override
    public void onUnFollowSuccess(int albumId) {
        followReady = true;
        updateFollowState(albumId,false);
    }

    @Override
    public void onUnFollowError(Throwable throwable) {
        followReady = true;
        if(throwable instanceof MicroException && null!=throwable.getMessage()){
            Toast.makeText(this,getResources().getString(R.string.microssm_error_tips,throwable.getMessage(),((MicroException)throwable).getErrorCode()),Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(this,"取消关注失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the follow state on the first entry whose id matches and redraws only when one was
     * found; ids that are not in the list are ignored.
     */
    private void updateFollowState(int plateId, boolean follow) {
        if(null == plateList || 1 > plateList.size()){
            return;
        }
        boolean updated = false;
        for (PlateDetailData<Object, Object> model : plateList){
            if(null != model && plateId == model.getId()){
                model.setFollowed(follow);
                updated = true;
                break;
            }
        }
        if(updated && null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    // Supplies the presenter instance to the base activity
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Reapplies follow changes made on other screens. When PlateFollowState reports changes, each
     * plate that isChange flags for its id and current state is toggled, and the list is redrawn
     * once if any plate changed. An empty list returns early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(null == plateList || 1 > plateList.size()){
            return;
        }
        if(!PlateFollowState.state().hasChange()){
            return;
        }
        boolean change = false;
        for(PlateDetailData<Object,Object> plate : plateList){
            if(null == plate){
                continue;
            }
            if(PlateFollowState.state().isChange(plate.getId(), plate.isFollowed())){
                plate.setFollowed(!plate.isFollowed());
                change = true;
            }
        }
        if(change && null != adapter){
            adapter.notifyDataSetChanged();
        }
    }
}
