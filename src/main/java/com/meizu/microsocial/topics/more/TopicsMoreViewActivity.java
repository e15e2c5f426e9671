/*
 * Shows one topic as a collapsing header (background image, intro, counts, follow, post and share
 * controls) above a two-column staggered feed that loads page by page. After layout, the measured
 * bottom space centres the tips view and the presenter is asked for the topic. showTopic then
 * requests the first feed page, loads the background and binds the header. Feed results come back
 * through showContents or showContentsError, and isLoading, hasMore and refreshRequested track the
 * request in flight. An AppBarLayout offset listener drives parallax and fades during collapse,
 * and onResume replays like and delete changes held in shared state objects.
 */
package com.meizu.microsocial.topics.more;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lxj.xpopup.core.PopupView;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.bean.TopicsFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.decoration.SpacingDecoration;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.topics.WaterfallFlowTopicAdapter;
import com.meizu.microsocial.ui.CustomCollapsingToolbarLayout;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题更多页：
 * - 顶部：背景图 + 遮罩 + 标题 + 简介 + 参与入口（滑动时渐隐）
 * - 列表：Staggered瀑布流
 */
@Route(path = "/microssm/topics_more")
public class TopicsMoreViewActivity extends MvpActivity implements TopicsMoreContract.TopicsMoreView<TopicsItemData<Object>, List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>
        , OnFavouriteClickListener {

    /**
     * 话题ID
     */
    @Autowired(name = "topics_id")
    public int topicId;
    /**
     * Filled from the intent extra "name" by the ARouter injection in initViews. It is shown as
     * the header title before details load and is used in the share texts.
     */
    @Autowired(name = "name")
    public String topicName;

    private CustomCollapsingToolbarLayout collapsingToolbar;
    private LinearLayout messageTopLayout;
    private TextView titleView, messageView, otherInfoView, toolbarTitle;
    private SimpleDraweeView backgroundView;

    private FollowButtonView followButton, toolbarFollowButton;
    private RelativeLayout topicsInfoLayout;
    private RecyclerView recyclerView;
    private View maskView;
    /**
     * Colour of the header mask. initTopicsMask reads the resource once, and updateBackgroundAlpha
     * reuses it when the mask has no background.
     */
    private int maskColor;
    /**
     * Set once the topic header is bound. Until then updateToolbarAlpha leaves the toolbar title
     * and follow button untouched.
     */
    private boolean headerLoaded;

    private AppBarLayout appBarLayout;
    private CustomRefreshLayout refreshLayout;

    private ImageView toolbarShareIcon;
    /**
     * Last pull-to-refresh state asked for. setRefreshEnabled compares against it so repeated
     * offsets do not reapply the same value.
     */
    private boolean refreshEnabled;
    private LinearLayout weedLayout;
    private TextView participateView;
    /**
     * Sort order sent with every content request: true for the time tab, false for the hot tab.
     * The default matches the time tab being selected first in bindTopicHeader.
     */
    private boolean useTimeSort = true;
    private WaterfallFlowTopicAdapter adapter;
    /**
     * Backing list of the feed, handed to the adapter when it is built. onResume and markItemRead
     * read items from it by adapter position.
     */
    private List<BaseMultiItemData> itemList = new ArrayList<>();

    private int lastOffset;       // AppBarLayout 上一次的偏移量（负数）
    /**
     * Pixels the app bar can collapse: its height minus the toolbar and status bar heights,
     * computed after layout. While it is below 1, the offset listener does nothing.
     */
    private int collapseRange;

    private ValueAnimator listFadeAnimator;
    private ValueAnimator contentFadeAnimator;

    /**
     * 返回本页的Presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose declared return type keeps the TopicsMorePresenter
        // casts elsewhere in this class valid.
        return newPresenter();
    }

    /**
     * 创建话题更多页的Presenter
     */
    protected TopicsMorePresenter newPresenter() {
        return new TopicsMorePresenter();
    }


    /**
     * 在onResume时检查条目的删除和点赞状态是否发生了变化
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty list means no page has been shown yet, so there is nothing to reconcile with
        // the shared states.
        if (itemList == null || 1 > itemList.size()) {
            return;
        }
        List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> deleteItems = new ArrayList<>();
        int changePosition = 0;
        int likeChangedCount = 0;
        boolean refresh = false;
        RecommendItemData<List<RecommendImageItemData>, MemberUserData> item;
        BaseMultiItemData baseMultiItemData;
        for (int i = 0; i < itemList.size(); i++) {
            baseMultiItemData = itemList.get(i);
            if (baseMultiItemData == null) {
                continue;
            }
            item = baseMultiItemData.getRecommendData();
            if (item == null) {
                continue;
            }
            // DeleteContentState and LikeState are process-wide objects keyed by content id. This
            // page records its own like taps in LikeState in onFavouriteClick.
            if (DeleteContentState.state().isDelete(item.getId())) {
                deleteItems.add(item);
                refresh = true;
            }
            // isChange compares the recorded state with the item's liked flag. On a change the
            // item is flipped and its count moved by one, e.g. liked with 12 likes becomes unliked
            // with 11.
            if (LikeState.state().isChange(item.getId(), item.isLiked())) {
                likeChangedCount++;
                if (item.isLiked()) {
                    item.setLiked(false);
                    item.setLikeCount(item.getLikeCount() - 1);
                } else {
                    item.setLiked(true);
                    item.setLikeCount(item.getLikeCount() + 1);
                }
                changePosition = i;
                refresh = true;
            }
        }
        // Any deletion or like change reloads the feed from the top instead of patching rows.
        // scrollToTopAndRefresh does nothing if no page has rendered yet or a load is running.
        if ((deleteItems.size() > 0 && refresh) || likeChangedCount > 0) {
            scrollToTopAndRefresh();
            return;
        }
        if (refresh && adapter != null) {
            adapter.refreshNotifyItemChanged(changePosition);
        }
    }

    /**
     * Removes a pending delayed reload. It runs before another reload is scheduled and from
     * onDestroy, so the runnable cannot fire against a torn-down page.
     */
    private void cancelDelayedLoad() {
        if (recyclerView != null && delayedLoadRunnable != null) {
            recyclerView.removeCallbacks(delayedLoadRunnable);
        }
    }

    /**
     * Created once and reused, so cancelDelayedLoad can remove it from the RecyclerView's queue by
     * identity.
     */
    private Runnable delayedLoadRunnable;

    private void scheduleDelayedLoad() {
        if (recyclerView == null) {
            return;
        }
        // Cancelling first makes rapid repeated calls collapse into a single reload 300 ms after
        // the last one.
        cancelDelayedLoad();
        if (delayedLoadRunnable == null) {
            delayedLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clearing hasMore stops the idle-scroll listener in initRecyclerView from
                    // starting a load-more until renderList stores the new value.
                    hasMore = false;
                    loadData(true);
                }
            };
        }
        recyclerView.postDelayed(delayedLoadRunnable, 300);
    }

    private void scrollToTopAndRefresh() {
        // Skipped after onDestroy (recyclerView is null), before any page has rendered, and while
        // a request is in flight.
        if (recyclerView == null || !dataLoaded || isLoading) {
            return;
        }
        // Jumps to the first row and shows the spinner, then reloads page one after a short delay.
        recyclerView.scrollToPosition(0);
        startRefreshing();
        scheduleDelayedLoad();
    }

    /**
     * False while a follow or unfollow request runs. bindFollowAction ignores clicks until a
     * result callback sets it back.
     */
    private boolean followClickable = true;

    /**
     * Keeps the header button and the toolbar button in the same state, both with click actions
     * bound to topicId.
     */
    private void updateFollowButtons(boolean needFollow, boolean hasData) {
        bindFollowAction(toolbarFollowButton, needFollow, topicId, true, hasData);
        bindFollowAction(followButton, needFollow, topicId, true, hasData);
    }

    @Override
    public void onFavouriteClick(int recommendId, boolean isLiked) {
        // The new state is recorded in LikeState before the presenter request goes out. The four
        // result callbacks below leave it and the list unchanged.
        LikeState.state().updateState(recommendId, isLiked);
        if (isLiked) {
            ((TopicsMorePresenter) getPresenter()).likeContent(recommendId);
        } else {
            ((TopicsMorePresenter) getPresenter()).unlikeContent(recommendId);
        }
    }

    @Override
    public void onLikeSucceeded() {

    }

    @Override
    public void onUnlikeSucceeded() {

    }

    @Override
    public void onLikeFailed(Throwable e) {

    }

    @Override
    public void onUnlikeFailed(Throwable e) {

    }

    @Override
    public void showNoMoreContents() {
        // loadMoreEnd(true) ends paging with the load-more footer hidden.
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    private boolean hasMore;   // 是否还有更多
    private boolean isLoading;   // 是否在加载数据中
    /**
     * Whether the request in flight is a refresh. showContentsError uses it to choose between the
     * full-page error tips and a failed load-more footer.
     */
    private boolean refreshRequested;
    /**
     * True until the first content response. showContents fades the list in only for that
     * response.
     */
    private boolean firstLoad = true;

    /**
     * Set once a non-empty page has rendered. scrollToTopAndRefresh refuses to run before then.
     */
    private boolean dataLoaded;

    /**
     * Applies one page of results. isLoading and hasMore are stored before the view checks, so the
     * flags stay correct even when the views are already gone.
     */
    private void renderList(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> contents,
                            boolean isRefresh,
                            boolean hasMore) {
        isLoading = false;
        this.hasMore = hasMore;
        if (recyclerView == null || adapter == null) {
            return;
        }
        // An empty first page is handled like an error: the list area is hidden and the tips view
        // offers a retry that reloads page one. An empty later page falls through and only updates
        // the footer.
        if (isRefresh && (contents == null || 1 > contents.size())) {
            setRefreshVisibility(View.INVISIBLE);
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry proceeds only when NetworkCheck.isClickAllowed returns true for the
                    // tapped view.
                    if (!NetworkCheck.isClickAllowed(view)) {
                        return;
                    }
                    startRefreshing();
                    loadData(true);
                }
            });
            return;
        }
        // From here the refresh layout is visible again and scrollToTopAndRefresh may run.
        dataLoaded = true;
        setRefreshVisibility(View.VISIBLE);
        if (isRefresh) {
            // itemList was handed to the adapter when it was built. Clearing it before addData
            // makes the refresh start from an empty list instead of appending.
            itemList.clear();
            adapter.addData(convertToItems(contents));
            // With more pages the footer goes back to idle. Without, a refresh hides the footer,
            // while a load-more page shows it in its end state through loadMoreEnd(false) below.
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(convertToItems(contents));
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    @NonNull
    private List<BaseMultiItemData> convertToItems(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> contents) {
        List<BaseMultiItemData> items = new ArrayList<>();
        for (int i = 0; contents != null && i < contents.size(); i++) {
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendData = contents.get(i);
            if (recommendData != null) {
                items.add(BaseMultiItemData.getBaseData().setRecommendData(recommendData).setItemType(getItemType(recommendData)));
            }
        }
        return items;
    }

    /**
     * Type 1 for posts without pictures. Otherwise the first picture's shape decides, see
     * getImageType.
     */
    private int getItemType(@NonNull RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendData) {
        int result = 1;
        List<RecommendImageItemData> pics = recommendData.getPics();
        boolean hasPics = pics != null && 1 <= pics.size();
        if (!hasPics) {
            return result;
        }
        result = getImageType(pics.get(0));
        return result;
    }

    /**
     * Rounds to two decimals through an int: 1.7777 * 100 = 177.77, rounded to 178, divided back
     * to 1.78.
     */
    private float roundTwoDecimals(float num) {
        float result = Math.round(num * 100) * 1.0f / 100;
        return result;
    }

    /**
     * 根据宽高比，分辨出是大图、小图还是正常图
     */
    private int getImageType(RecommendImageItemData data) {
        int imageType = 1;
        if (data == null) {
            return imageType;
        }
        float imageRatio = 0;
        // Resized dimensions are used only when a resized height is present; otherwise both
        // original dimensions are used. Width and height therefore always come from the same pair.
        final int resizeImageWidth = data.getHeightResize() != 0 ? data.getWidthResize() : data.getWidth();
        final int resizeImageHeight = data.getHeightResize() != 0 ? data.getHeightResize() : data.getHeight();
        imageRatio = roundTwoDecimals(resizeImageWidth * 1.0f / resizeImageHeight);
        final float SMALL_PIC_BELOW = 0.9375f;
        final float SMALL_PIC_HIGHER = 1.2475f;
        // Ratios below 0.9375 are tall (type 3), above 1.2475 wide (type 2), and anything between
        // is normal (type 1). E.g. 1080x1440 gives 0.75 and type 3, 1920x1080 gives 1.78 and type
        // 2, and 1000x1000 gives 1.0 and type 1.
        if (SMALL_PIC_BELOW > imageRatio) {
            imageType = 3;
        } else if (SMALL_PIC_HIGHER < imageRatio) {
            imageType = 2;
        }
        return imageType;
    }

    /**
     * Makes the list visible and animates its alpha from 0 to 1 over 200 ms. A running fade is
     * cancelled first so two animators do not both set the alpha.
     */
    private void fadeInList() {
        if (listFadeAnimator != null) {
            listFadeAnimator.cancel();
        }
        listFadeAnimator = ValueAnimator.ofFloat(0, 1);
        listFadeAnimator.setDuration(200);
        listFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (recyclerView != null) {
                    recyclerView.setAlpha(alpha);
                }
            }
        });
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        listFadeAnimator.start();
    }

    /**
     * Entry point for content results. Every response stops the spinner and makes the list
     * visible; only the first also fades the list in after rendering.
     */
    public void showContents(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> rspData,
                            boolean isRefresh,
                            boolean hasMore) {
        stopRefreshing();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (firstLoad) {
            renderList(rspData, isRefresh, hasMore);
            firstLoad = false;
            fadeInList();
        } else {
            renderList(rspData, isRefresh, hasMore);
        }
    }

    @Override
    public void showContentsError(Throwable e) {
        // Clears the loading flag as renderList does, so scrollToTopAndRefresh and the retry paths
        // can start a new request.
        isLoading = false;
        stopRefreshing();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A failed refresh replaces the page with tips and a retry. A failed load-more keeps the
        // rows and marks the footer as failed.
        if (refreshRequested) {
            setRefreshVisibility(View.INVISIBLE);
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkCheck.isClickAllowed(view)) {
                        return;
                    }
                    startRefreshing();
                    loadData(true);
                }
            });
            return;
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    /**
     * 关注成功的回调
     */
    @Override
    public void onFollowSucceeded() {
        // Re-enables clicks, marks both buttons as followed and records the topic as followed in
        // the shared TopicsFollowState.
        followClickable = true;
        updateFollowButtons(true, true);
        TopicsFollowState.state().updateState(topicId, true);
    }

    /**
     * 点击关注的错误回调
     */
    @Override
    public void onFollowFailed(Throwable e) {
        followClickable = true;
        // A MicroException with a message is shown with that message and its error code as a long
        // toast. Any other failure gets a short fixed text.
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException exception = (MicroException) e;
            Toast.makeText(TopicsMoreViewActivity.this, getResources().getString(R.string.microssm_error_tips, e.getMessage(), exception.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(TopicsMoreViewActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnfollowSucceeded() {
        // Mirror of onFollowSucceeded for the unfollowed state.
        followClickable = true;
        updateFollowButtons(false, true);
        TopicsFollowState.state().updateState(topicId, false);
    }

    /**
     * 点击取消关注的错误回调
     */
    @Override
    public void onUnfollowFailed(Throwable e) {
        // Same message rules as onFollowFailed, with its own fallback text.
        followClickable = true;
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException exception = (MicroException) e;
            Toast.makeText(TopicsMoreViewActivity.this, getResources().getString(R.string.microssm_error_tips, e.getMessage(), exception.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(TopicsMoreViewActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sort tabs. Their selection state lives on the views themselves, and bindSortTab wires them
     * as a pair once the topic loads.
     */
    private TextView sortTimeView;
    private TextView sortHotView;

    /**
     * Sets the initial selection of one tab and binds its click. anotherView is the opposite tab
     * and is deselected when this one is chosen. isTime is the sort value this tab stands for.
     */
    private void bindSortTab(TextView targetView, TextView anotherView, boolean isSelected, boolean isTime) {
        if (targetView == null) {
            return;
        }
        targetView.setSelected(isSelected);
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                // Tapping the tab that is already selected does nothing, so a tab tap never
                // reloads the same order.
                if (view.isSelected()) {
                    return;
                }
                // requestTopicDetail cancels the content request in flight before the order
                // changes and page one is requested again.
                requestTopicDetail();
                if (anotherView != null) {
                    anotherView.setSelected(false);
                }
                view.setSelected(true);
                useTimeSort = isTime;
                // The list is emptied and hidden until the new order's first page arrives and
                // showContents makes it visible.
                if (itemList != null) {
                    itemList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                startRefreshing();
                loadData(true);
            }
        });
    }

    private String topicTitle;
    /**
     * Set when the post entry is shown. fadeInBackground animates that entry only in that case.
     */
    private boolean hasPostButton;

    private View bottomLayout;
    private Runnable measureRunnable;
    /**
     * Visible bottom of the content bottom layout, measured after layout. adjustNestedPadding
     * centres the tips view against it.
     */
    private int bottomHeight;

    /**
     * Makes the header fade run only once, even if Fresco reports more than one final image or a
     * failure after a success.
     */
    private boolean bgLoaded;

    /**
     * 展示话题头部信息
     *
     * @param topicData 话题详情
     */
    private void bindTopicHeader(TopicsItemData<Object> topicData) {
        headerLoaded = true;
        // The mask, top layout and message block become visible only once there is topic data to
        // show.
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (messageTopLayout != null) {
            messageTopLayout.setVisibility(View.VISIBLE);
        }
        // The time order starts selected, matching the default useTimeSort.
        bindSortTab(sortTimeView, sortHotView, true, true);
        bindSortTab(sortHotView, sortTimeView, false, false);
        bindPostEntry(topicData);
        topicTitle = topicData.getTitle();
        setTitleText(topicData.getTitle());
        setTopicTitle(topicData.getTitle());
        // Both follow buttons get the topic's follow state and their click actions. hasData is
        // false here and true after a follow or unfollow result.
        updateFollowButtons(topicData.isFollowed(), false);
        setViewerAndParticipant(topicData.getFollowers(), topicData.getMembers());
        // The weed layout is kept invisible but still gets a click handler that shows a toast.
        if (weedLayout != null) {
            weedLayout.setVisibility(View.INVISIBLE);
            weedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(TopicsMoreViewActivity.this, "拔草", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only cancels the presenter's running content request. bindSortTab calls it before switching
     * order.
     */
    private void requestTopicDetail() {
        ((TopicsMorePresenter) getPresenter()).cancelContentRequest();
    }

    /**
     * 话题参与按钮
     *
     * @param topicData 话题详情
     */
    private void bindPostEntry(TopicsItemData<Object> topicData) {
        if (participateView == null) {
            return;
        }
        // Status 2 shows the entry and binds its click. Any other status hides it, binds no action
        // and leaves hasPostButton false.
        participateView.setVisibility(2 == topicData.getStatus() ? View.VISIBLE : View.INVISIBLE);
        if (2 != topicData.getStatus()) {
            return;
        }
        hasPostButton = true;
        participateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                // Opens the post screen with the topic id and title packed as a Parcelable under
                // "topics_data".
                TopicsData topicsData = new TopicsData(topicData.getId(), topicData.getTitle());
                ARouter.getInstance().build("/microssm/post").withParcelable("topics_data", topicsData).navigation();
            }
        });
    }

    /**
     * 获取话题详情成功后调用
     */
    public void showTopic(TopicsItemData<Object> data) {
        // Called by the presenter once the topic detail arrives. The first feed page is requested
        // before the header is bound, and the collapsing slide disabled in initCollapsingToolbar
        // is then turned on.
        loadData(true);
        loadBackgroundImage(data);
        bindTopicHeader(data);
        setCollapsingSlide(true);
    }

    /**
     * 话题详情接口失败的页面渲染
     */
    @Override
    public void showTopicError(Throwable e) {
        // Stops the spinner and still enables collapsing. It replaces the page with error tips
        // whose retry asks for the topic again.
        stopRefreshing();
        setCollapsingSlide(true);
        setRefreshVisibility(View.INVISIBLE);
        showTips();
        showError(e);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                ((TopicsMorePresenter) getPresenter()).loadTopic(topicId);
            }
        });
    }

    /**
     * Swaps in the light back icon; a tap finishes the activity.
     */
    private void setupBackButton(View titleLayout) {
        if (titleLayout == null) {
            return;
        }
        ImageView backIcon = (ImageView) titleLayout.findViewById(R.id.microssm_id_titlebar_back_icon);
        if (backIcon == null) {
            return;
        }
        backIcon.setImageResource(R.drawable.microssm_titlebar_back_light);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Updates a follow button's white-style look and, when needAction is true, binds a click that
     * follows or unfollows targetUserId. A tap is dropped when NetworkCheck filters it, when login
     * is needed, or while another follow request runs.
     */
    private void bindFollowAction(FollowButtonView targetButton, boolean needFollow, int targetUserId, boolean needAction, boolean hasData) {
        if (targetButton == null) {
            return;
        }
        targetButton.updateFollowStateWhiteStyle(needFollow, hasData);
        if (!needAction) {
            return;
        }
        targetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                if (TipsUtil.needToLogin(view.getContext())) {
                    return;
                }
                // Only one follow request runs at a time. The flag is restored by onFollowSucceeded,
                // onUnfollowSucceeded and their error callbacks.
                if (!followClickable) {
                    return;
                }
                followClickable = false;
                // needFollow is true when the topic is followed (onFollowSucceeded passes true), so a
                // click then unfollows. targetUserId carries topicId.
                if (needFollow) {
                    ((TopicsMorePresenter) getPresenter()).unfollowUser(targetUserId);
                } else {
                    ((TopicsMorePresenter) getPresenter()).followUser(targetUserId);
                }
            }
        });
    }

    /**
     * The toolbar follow button starts fully transparent. updateToolbarAlpha reveals it as the
     * header collapses.
     */
    private void initToolbarFollow(View titleLayout) {
        if (titleLayout == null) {
            return;
        }
        toolbarFollowButton = (FollowButtonView) titleLayout.findViewById(R.id.microssm_id_titlebar_follow);
        if (toolbarFollowButton == null) {
            return;
        }
        toolbarFollowButton.setAlpha(0);
    }

    /**
     * With a non-empty remark, the share text is a formatted string of topic name and remark.
     * Otherwise it is just the topic name from the intent.
     */
    private String getShareDescription() {
        String shareDescription;
        boolean useRemark = remark != null && 1 <= remark.length();
        if (useRemark) {
            shareDescription = getString(R.string.microssm_share_topics_description_more, topicName, remark);
        } else {
            shareDescription = topicName;
        }
        return shareDescription;
    }

    /**
     * A poster title exists only when a remark exists; otherwise null is passed on to the poster.
     */
    private String getPosterTitle() {
        String shareDescription;
        boolean useRemark = remark != null && 1 <= remark.length();
        if (useRemark) {
            shareDescription = getString(R.string.microssm_share_topic_poster_title, topicName);
        } else {
            shareDescription = null;
        }
        return shareDescription;
    }

    /**
     * The poster body is the remark, or a default string when the remark is null or empty.
     */
    private String getPosterMessage() {
        String shareMessage;
        boolean useRemark = remark != null && 1 <= remark.length();
        if (useRemark) {
            shareMessage = remark;
        } else {
            shareMessage = getString(R.string.microssm_share_topic_poster_message_default);
        }
        return shareMessage;
    }

    /**
     * Any earlier dialog is dismissed and dropped first. A new one is built with three channels:
     * poster image, copy link and report. The chosen channel comes back through handleShareAction.
     */
    private void showShareDialog() {
        ShareDialogs.dismissShareView(shareDialog, false);
        shareDialog = null;
        List<ShareChannel> channelList = new ArrayList<ShareChannel>();
        channelList.add(ShareChannel.CREATE_IMAGE);
        channelList.add(ShareChannel.COPY_LINK);
        channelList.add(ShareChannel.ACCUSATION);
        String shareDescription = getShareDescription();
        shareDialog = ShareDialogs.createTopicsShareView(R.mipmap.microssm_ic_launcher, this, channelList, topicId, shareDescription, getString(R.string.microssm_share_topics_description),
                backgroundUrl, data -> handleShareAction(data), null);
    }

    /**
     * Poster creation uses the background size recorded when the image loaded, still 0x0 if it has
     * not loaded. It closes the dialog with false and returns. Copy link and report close it with
     * true.
     */
    private void handleShareAction(ShareChannel data) {
        if (ShareChannel.CREATE_IMAGE == data) {
            ShareDialogs.showShareImage(shareDialog, getPosterTitle(), getPosterMessage(), backgroundUrl, imageWidth, imageHeight);
            ShareDialogs.dismissShareView(shareDialog, false);
            return;
        }
        if (ShareChannel.COPY_LINK == data) {
            ShareDialogs.copyShareLink(shareDialog);
        }
        if (ShareChannel.ACCUSATION == data) {
            Toast.makeText(TopicsMoreViewActivity.this, "即将上线", Toast.LENGTH_SHORT).show();
        }
        ShareDialogs.dismissShareView(shareDialog, true);
    }

    private PopupView shareDialog;

    /**
     * Binds the toolbar share icon. Its alpha is later driven by fadeInBackground.
     */
    private void initShareButton(View titleLayout) {
        if (titleLayout == null) {
            return;
        }
        toolbarShareIcon = (ImageView) titleLayout.findViewById(R.id.microssm_id_titlebar_share_icon);
        if (toolbarShareIcon == null) {
            return;
        }
        toolbarShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                showShareDialog();
            }
        });
    }

    /**
     * The toolbar title text is white. It stays hidden until setTitleText and updateToolbarAlpha
     * act on it.
     */
    private void initTitleView(View titleLayout) {
        if (titleLayout == null) {
            return;
        }
        toolbarTitle = titleLayout.findViewById(R.id.microssm_id_titlebar_title);
        if (toolbarTitle == null) {
            return;
        }
        toolbarTitle.setTextColor(getResources().getColor(R.color.microssm_white_100));
    }

    /**
     * The title is set with alpha 0, so it appears only once collapse progress passes 0.20.
     */
    private void setTitleText(String title) {
        if (toolbarTitle == null) {
            return;
        }
        toolbarTitle.setText(title);
        toolbarTitle.setAlpha(0);
    }

    /**
     * 加载空的titleLayout到Toolbar，后续更新数据都是在这里更新
     */
    private void initToolbar() {
        // Builds the custom title bar inside the Toolbar. The back, follow, share and title views
        // are looked up from the inflated layout and kept in fields.
        Toolbar toolbar = findViewById(R.id.microssm_id_toolbar);
        if (toolbar == null) {
            return;
        }
        // The window draws under the status bar (see applySystemUiFlags). The toolbar is padded
        // down by the status bar height and, inside a CollapsingToolbarLayout, made that much
        // taller.
        toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
        ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
        if (toolbarLayoutParams instanceof CollapsingToolbarLayout.LayoutParams) {
            int toolbarHeight = DisplayUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.microssm_title_bar_default_height);
            toolbarLayoutParams.height = toolbarHeight;
        }
        // Inflated without a parent, then added with MATCH_PARENT params and zero content insets
        // so the title bar fills the whole toolbar.
        View contentView = LayoutInflater.from(TopicsMoreViewActivity.this).inflate(R.layout.microssm_topics_more_list_titlebar_layout, null);
        setupBackButton(contentView);
        initToolbarFollow(contentView);
        initShareButton(contentView);
        initTitleView(contentView);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        toolbar.addView(contentView, layoutParams);
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    private void initTopicsMask() {
        // maskColor stays 0 until the first call, so the colour resource is read once.
        if (maskColor == 0) {
            maskColor = getResources().getColor(R.color.microssm_black_100);
        }
        maskView = findViewById(R.id.microssm_id_topics_bg_mask);
        if (maskView == null) {
            return;
        }
        ColorDrawable maskDrawable = new ColorDrawable(maskColor);
        // 51 of 255 is about 20% black. updateBackgroundAlpha gives the same value at progress 0,
        // so the mask does not jump when scrolling starts.
        maskDrawable.setAlpha(51);
        maskView.setBackground(maskDrawable);
    }

    private int imageWidth;
    private int imageHeight;
    private String backgroundUrl;

    /**
     * Before topic data arrives, the header button shows the not-followed look with no click
     * action (needAction false).
     */
    private void initFollowButton() {
        followButton = (FollowButtonView) findViewById(R.id.microssm_id_follow);
        if (followButton == null) {
            return;
        }
        bindFollowAction(followButton, false, topicId, false, false);
    }

    /**
     * Counts below 1 show "0" and counts up to 9999 show as digits. Larger counts show in units of
     * 10000 with at most one decimal and a "w" suffix: 12345 gives 1.2345, formatted as "1.2w",
     * and 10000 gives "1w".
     */
    private static String formatCount(int count) {
        String result = "0";
        try {
            if (1 > count) {
                result = "0";
            } else if (10000 > count) {
                result = String.valueOf(count);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                String formatCount = decimalFormat.format(count * 1.0f / 10000);
                result = formatCount + "w";
            }
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    private void setMessageText(String message) {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
    }

    /**
     * Both counts go through formatCount into one resource string. initViews calls this with 0 and
     * 0, so "0" shows until the topic loads.
     */
    private void setViewerAndParticipant(int viewer, int participant) {
        if (otherInfoView == null) {
            return;
        }
        otherInfoView.setText(getResources().getString(R.string.microssm_topics_viewer_and_participant, formatCount(viewer), formatCount(participant)));
    }

    private void setTopicTitle(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Fades the background, header follow button, share icon and, if shown, the post entry from 0
     * to 1 over 400 ms. A running fade is cancelled first.
     */
    private void fadeInBackground() {
        if (contentFadeAnimator != null) {
            contentFadeAnimator.cancel();
        }
        contentFadeAnimator = ValueAnimator.ofFloat(0, 1);
        contentFadeAnimator.setDuration(400);
        contentFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (backgroundView != null) {
                    backgroundView.setAlpha(alpha);
                }
                if (followButton != null) {
                    followButton.setAlpha(alpha);
                }
                if (toolbarShareIcon != null) {
                    toolbarShareIcon.setAlpha(alpha);
                }
                if (hasPostButton && participateView != null) {
                    participateView.setAlpha(alpha);
                }
            }
        });
        contentFadeAnimator.start();
    }

    /**
     * Topic remark from the last detail load. It drives the share and poster texts and may be
     * null.
     */
    private String remark;

    /**
     * 加载背景图，加载完成或失败后渐显头部内容
     */
    private void loadBackgroundImage(TopicsItemData<Object> data) {
        try {
            // A null backgroundView or data leaves the remark, intro and background untouched.
            if (backgroundView == null || data == null) {
                return;
            }
            remark = data.getRemark();
            // A null or empty remark shows the no-introduction string instead.
            setMessageText(data.getRemark() != null && 1 <= data.getRemark().length() ? data.getRemark() : getString(R.string.microssm_no_introduce));
            backgroundUrl = data.getBackgroundUrl();
            // The WebP resize suffix is appended to the URL. The same URL is later used for the
            // share dialog and poster.
            backgroundUrl = backgroundUrl + ImageSizeType.FORMAT_WEBP.getResizeDescribe();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(backgroundUrl)
                    .setOldController(backgroundView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            // Only the first success or failure records the size and starts the
                            // fade; later callbacks return early.
                            if (bgLoaded) {
                                return;
                            }
                            if (imageInfo != null) {
                                // Size of the decoded image, used for the share poster.
                                imageWidth = imageInfo.getWidth();
                                imageHeight = imageInfo.getHeight();
                            }
                            bgLoaded = true;
                            fadeInBackground();
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (bgLoaded) {
                                return;
                            }
                            // On failure the header still fades in, with no image size recorded.
                            bgLoaded = true;
                            fadeInBackground();
                        }
                    })
                    .build();
            backgroundView.setController(controller);
        } catch (Throwable t) {
            backgroundView.setImageURI("fail to load image");
        }
    }

    /**
     * 初始化头部控件，并给AppBarLayout设置偏移监听
     */
    private void initViews3() {
        // The mask and header follow button are set up first, then the header views. Without the
        // app bar, the background view and the collapse listener are never set up.
        initTopicsMask();
        initFollowButton();
        messageTopLayout = (LinearLayout) findViewById(R.id.microssm_id_messaeg_top_layout);
        titleView = (TextView) findViewById(R.id.microssm_id_title);
        messageView = (TextView) findViewById(R.id.microssm_id_message);
        otherInfoView = (TextView) findViewById(R.id.microssm_id_other_info);
        weedLayout = (LinearLayout) findViewById(R.id.microssm_id_weed_layout);
        topicsInfoLayout = (RelativeLayout)findViewById(R.id.microssm_id_topics_info_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.microssm_id_app_bar);
        if (appBarLayout == null) {
            return;
        }
        backgroundView = findViewById(R.id.microssm_id_topics_bg);
        // Posted so the heights are read after layout. Until it runs, collapseRange stays 0 and
        // the offset listener returns early.
        appBarPostRunnable = new Runnable() {
            @Override
            public void run() {
                // E.g. an app bar of 900 px, a toolbar of 144 px and a status bar of 96 px give
                // collapseRange 660.
                collapseRange = appBarLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.microssm_toolbar_height) - DisplayUtil.getStatusBarHeight(TopicsMoreViewActivity.this);
            }
        };
        appBarLayout.post(appBarPostRunnable);
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (1 > collapseRange) {
                    return;
                }
                // Offsets can repeat, and identical values are skipped.
                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;
                // Pull-to-refresh is allowed only with the header fully expanded (offset 0).
                setRefreshEnabled(verticalOffset == 0);
                // Header content moves by 0.636 of the offset, so it slides slower than the bar:
                // offset -100 puts it at y -63.6.
                translateContent(verticalOffset * 1.0f*0.636f);
                // Progress runs from 0 expanded to 1 collapsed. E.g. range 600 and offset -60 give
                // 0.1: toolbar items stay hidden, mask alpha is 58, the message block's alpha is
                // 0.56 and the other three views' alpha is 0.78.
                float progress = Math.abs(verticalOffset) * 1.0f / collapseRange;
                updateToolbarAlpha(progress);
                updateBackgroundAlpha(progress);
                applyParallaxAlpha(messageTopLayout, progress, 4.4f);
                applyParallaxAlpha(otherInfoView, progress, 2.2f);
                applyParallaxAlpha(weedLayout, progress, 2.2f);
                applyParallaxAlpha(messageView, progress, 2.2f);
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    private Runnable appBarPostRunnable;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * The layout is touched only when the list has items, so an empty list never gets
     * pull-to-refresh from scrolling. stopRefreshing and startRefreshing write the field and the
     * layout directly.
     */
    private void setRefreshEnabled(boolean enabled) {
        if (refreshEnabled == enabled) {
            return;
        }
        refreshEnabled = enabled;
        if (refreshLayout != null && adapter != null && adapter.getItemCount() > 0) {
            refreshLayout.setEnabled(refreshEnabled);
        }
    }

    /**
     * 折叠过程中同步移动背景图、话题信息和遮罩的Y坐标
     *
     * @param translationY Y坐标，单位像素
     */
    private void translateContent(float translationY) {
        // setY is absolute, so each call sets the final position rather than adding to it.
        if (backgroundView != null) {
            backgroundView.setY(translationY);
        }
        if (topicsInfoLayout != null) {
            topicsInfoLayout.setY(translationY);
        }
        if (maskView != null) {
            maskView.setY(translationY);
        }
    }

    private View topLayout;
    private float clamp01(float value) {
        if (value > 1f) return 1f;
        if (value < 0f) return 0f;
        return value;
    }

    private void updateToolbarAlpha(float progress) {
        if (!headerLoaded) {
            return;
        }
        // The toolbar title and follow button stay hidden up to 20% collapse, then fade linearly
        // to full at 100%: progress 0.6 gives (0.6 - 0.2) / 0.8 = 0.5.
        if (progress > 0.20f) {
            float alpha = clamp01((progress - 0.20f) / 0.80f);
            toolbarTitle.setAlpha(alpha);
            toolbarFollowButton.setAlpha(alpha);
        } else {
            toolbarTitle.setAlpha(0f);
            toolbarFollowButton.setAlpha(0f);
        }
    }

    private void updateBackgroundAlpha(float progress) {
        // Mask alpha runs from 51 expanded to 127 collapsed: progress 0.5 gives 0.5 * 76 + 51 =
        // 89.
        int alpha = (int) (clamp01(progress) * 76.0f + 51.0f);
        Drawable maskToolbarDrawable = maskView.getBackground();
        if (maskToolbarDrawable == null) {
            maskToolbarDrawable = new ColorDrawable(maskColor);
            maskToolbarDrawable.setAlpha(alpha);
            maskView.setBackground(maskToolbarDrawable);
        } else {
            maskToolbarDrawable.setAlpha(alpha);
            maskView.setBackground(maskToolbarDrawable);
        }
    }

    private void applyParallaxAlpha(View v, float progress, float multiplier) {
        if (v == null) return;
        // Higher multipliers fade faster: 4.4 reaches 0 at about 23% collapse, and 2.2 at about
        // 45%.
        float alpha = 1f - progress * multiplier;
        v.setAlpha(clamp01(alpha));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_topics_more_view_layout;
    }

    @Override
    protected void initViews() {
        // initBottomLayout runs last, and its posted measurement starts the whole load sequence
        // once layout is done.
        applySystemUiFlags();
        // Must come before every use of topicId and topicName below, because it fills them from
        // the intent extras.
        ARouter.getInstance().inject(this);
        initCollapsingToolbar();
        setNestedScrollVisible(true);
        topLayout = findViewById(R.id.microssm_id_top_layout);
        sortHotView = (TextView) findViewById(R.id.microssm_id_sort_topics_hot);
        sortTimeView = (TextView) findViewById(R.id.microssm_id_sort_topics_time);
        participateView = (TextView) findViewById(R.id.microssm_id_participate_in);
        initRefreshLayout();
        initRecyclerView();
        initToolbar();
        initViews3();
        // Shows the name passed in the intent until the topic detail replaces it.
        setTopicTitle(topicName);
        setViewerAndParticipant(0,0);
        initBottomLayout();
    }

    private Runnable paddingRunnable;

    private NestedScrollView nestedScrollView;

    /**
     * 提示区比底部可见区域矮时，把提示区垂直居中，然后加载话题详情
     */
    private void adjustNestedPadding() {
        // The runnable is created and posted only once, so this path asks for the topic only once
        // per activity.
        if (getTipsLayout() == null) {
            return;
        }
        if (paddingRunnable == null) {
            paddingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getTipsLayout() == null) {
                        return;
                    }
                    if (bottomHeight > getTipsLayout().getHeight() && nestedScrollView != null) {
                        // Top padding is half the spare height: bottomHeight 1500 and a tips
                        // height of 500 give padding 500, which centres the tips.
                        int nestedPadding = (bottomHeight - getTipsLayout().getHeight()) / 2;
                        nestedScrollView.setPadding(0, nestedPadding, 0, 0);
                    }
                    // The topic request starts after the padding is set. Its result comes back
                    // through showTopic or showTopicError.
                    startRefreshing();
                    ((TopicsMorePresenter) getPresenter()).loadTopic(topicId);
                }
            };
            getTipsLayout().post(paddingRunnable);
        }
    }

    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.microssm_id_content_bottom_layout);
        if (bottomLayout == null) {
            return;
        }
        // Posted so the bottom layout has been laid out before its visible area is measured. It is
        // created only once.
        if (measureRunnable == null) {
            measureRunnable = new Runnable() {
                @Override
                public void run() {
                    bottomHeight = getVisibleBottom(bottomLayout);
                    adjustNestedPadding();
                }
            };
            bottomLayout.post(measureRunnable);
        }
    }

    /**
     * 获取View可见区域的底部坐标
     * @param v 需要测量的View
     * @return 可见区域的底部坐标
     */
    private int getVisibleBottom(View v) {
        // getLocalVisibleRect fills rect with the view's visible part in its own coordinates, so
        // bottom is the visible extent from the view's top. A null view gives 0.
        if (v == null) return 0;
        Rect rect= new Rect();
        v.getLocalVisibleRect(rect);
        return rect.bottom;
    }

    private void initRefreshLayout() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.microssm_id_pullrefresh_inner);
        if (refreshLayout == null) {
            return;
        }
        // Pull-to-refresh starts disabled. stopRefreshing and the offset listener turn it on
        // later.
        refreshLayout.enableCustomBehavior();
        refreshEnabled = false;
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull reloads only the first feed page; the topic header is not
                        // requested again.
                        loadData(true);
                    }
                }
        );
    }

    private void initCollapsingToolbar() {
        collapsingToolbar = (CustomCollapsingToolbarLayout) findViewById(R.id.microssm_id_collapsingtoolbarlayout);
        // The header cannot slide until showTopic or showTopicError enables it.
        setCollapsingSlide(false);
    }

    private void setCollapsingSlide(boolean enabled) {
        if (collapsingToolbar != null) {
            collapsingToolbar.setSlide(enabled);
        }
    }

    private void loadData(boolean isRefresh) {
        // Cleared by renderList and showContentsError. scrollToTopAndRefresh is skipped while this
        // is set.
        isLoading = true;
        // Each request overwrites refreshRequested, so it describes the latest request.
        refreshRequested = isRefresh;
        // Any tips view is hidden while a request runs.
        hideTips();
        ((TopicsMorePresenter) getPresenter()).loadContent(topicId, useTimeSort, isRefresh);
    }

    @Override
    public void showTips() {
        // The nested scroll view is made visible before the tips, and hideTips makes it gone
        // again.
        setNestedScrollVisible(true);
        super.showTips();
    }

    @Override
    public void hideTips() {
        super.hideTips();
        setNestedScrollVisible(false);
    }

    private void setNestedScrollVisible(boolean visible) {
        // Looked up lazily because initViews calls this before anything else has looked it up.
        if (nestedScrollView == null) {
            nestedScrollView = (NestedScrollView) findViewById(R.id.microssm_id_nestedscrollview);
        }
        if (nestedScrollView != null) {
            nestedScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.microssm_id_recyclerview);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On top of the adapter's own load-more trigger, stopping idle with the last item
                // visible while hasMore is set asks the adapter to start loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null
                            && hasMore
                            && canLoadMore(recyclerView, newState)) {
                        adapter.notifyLoadMoreToLoading();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter gets itemList, an image size chosen from the screen width, and this page as
        // its like-click listener.
        adapter = new WaterfallFlowTopicAdapter(itemList, resolveImageSizeType(), this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                markItemRead(position);
            }
        });
        // Items animate in with alpha only the first time they appear.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // Two vertical columns. GAP_HANDLING_NONE keeps items where they are laid out instead of
        // moving them to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.microssm_home_item_interval);
        recyclerView.addItemDecoration(new SpacingDecoration(itemSpacing, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        // The list stays hidden until showContents or fadeInList makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void loadMore() {
        loadData(false);
    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        boolean isVisibleLast = DisplayUtil.isLastItemVisible(recyclerView, newState);
        return isVisibleLast;
    }

    /**
     * Opens the detail page for the tapped item. Any exception, such as a position outside
     * itemList or an item without data, is caught and the tap does nothing.
     */
    private void markItemRead(int position) {
        try {
            BaseMultiItemData multiItemData = itemList.get(position);
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendData = multiItemData.getRecommendData();
            AppRouter.openContentDetail(recommendData.getId(), false);
        } catch (Exception e) {
        }
    }

    private ImageSizeType resolveImageSizeType() {
        ImageSizeType imageSizeType = ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL;
        // The estimated column width is (screen width + 120) / 2. A 1080 px screen gives 600 > 540
        // and the big size; 720 px gives 420 and the normal size. The switch happens above 960 px.
        int realWidth = (DisplayUtil.getScreenWidth(this) + 120) / 2;
        boolean needSuitBigPicWidth = realWidth > 540;
        if (needSuitBigPicWidth) {
            imageSizeType = ImageSizeType.RESIZE_FORMAT_WEBP_BIG;
        }
        return imageSizeType;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    private void setRefreshVisibility(int visibility) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setVisibility(visibility);
    }

    private void stopRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        // Stopping re-enables pull-to-refresh even when no spinner was running.
        refreshEnabled = true;
        refreshLayout.setEnabled(refreshEnabled);
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    private void startRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        // Pull is disabled while the spinner runs. The layout is made visible in case an empty or
        // error state hid it.
        refreshEnabled = false;
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(refreshEnabled);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 内容延伸到状态栏下方，导航栏设为白色
     */
    private void applySystemUiFlags() {
        // The layout extends under the status bar on all versions. From Android O, the navigation
        // bar also gets dark icons on its white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While shareDialog.isShow() is true, back dismisses the share dialog and is consumed
            // instead of leaving the page.
            if (shareDialog != null && shareDialog.isShow()) {
                ShareDialogs.dismissShareView(shareDialog, true);
                shareDialog = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Removes the delayed runnables, animators and the app bar listener, then drops
        // references. A null recyclerView makes later callbacks such as renderList and
        // scrollToTopAndRefresh return early.
        super.onDestroy();
        cancelDelayedLoad();
        ShareDialogs.dismissShareView(shareDialog, false);
        shareDialog = null;
        if (getTipsLayout() != null) {
            getTipsLayout().removeCallbacks(paddingRunnable);
        }
        if (bottomLayout != null) {
            bottomLayout.removeCallbacks(measureRunnable);
        }
        if (listFadeAnimator != null) listFadeAnimator.cancel();
        if (contentFadeAnimator != null) contentFadeAnimator.cancel();
        if (appBarLayout != null) {
            appBarLayout.removeCallbacks(appBarPostRunnable);
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        listFadeAnimator = null;
        contentFadeAnimator = null;
        measureRunnable = null;
        paddingRunnable = null;
        recyclerView = null;
        delayedLoadRunnable = null;
    }
}
