/*
 * Shows a location header (name and address taken from routing extras) above a two-column
 * staggered feed of posts, loaded page by page through a NearbyPresenter. initViews wires the
 * views in a fixed order and then starts the first refresh. The presenter answers through
 * showRecords, onNoMoreData or onListError. The first non-empty page waits until the cover image,
 * built from the first post's first picture, finishes or fails, and only then reveals the list;
 * later pages go straight to the adapter. The `items` list is shared with the adapter, and the
 * `loaded` and `loading` flags decide whether a result counts as the first load and whether
 * reloadList may start. onResume reconciles the shown posts against the DeleteContentState and
 * LikeState stores.
 */
package com.meizu.microsocial.location;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.decoration.SpacingDecoration;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnImageSet;
import com.meizu.microsocial.topics.WaterfallFlowTopicAdapter;
import com.meizu.microsocial.ui.CustomCollapsingToolbarLayout;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/location_info")
public class LocationActivity extends MvpActivity implements OnFavouriteClickListener, LocationContract
        .LocationView<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>> {

    /**
     * Colour overlay whose alpha follows how far the app bar has collapsed; see
     * updateBackgroundAlpha.
     */
    private View topicsMask;
    private CustomCollapsingToolbarLayout collapsingToolbar;
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private TextView titleView;
    private ImageSizeType imageSize;
    private WaterfallFlowTopicAdapter adapter;

    /**
     * Stays false until a first result has been accepted, and both retry handlers reset it so the
     * next result again takes the first-load path in showRecords.
     */
    private boolean loaded;// 用来是否是首次加载处理
    private AppBarLayout appBar;// collapsing layout
    /**
     * Set by offsetRunnable after layout; while it is still 0 the offset listener skips all
     * fading.
     */
    private int maxScrollRange;// 可滑动的最大距离
    /**
     * Alpha bounds on the 0–255 scale for topicsMask: 51 when fully expanded, 127 when fully
     * collapsed.
     */
    private int alphaMax = 127;
    private int alphaMin = 51;
    private int toolbarColor;
    /**
     * Set by loadData and cleared by showRecords or onListError; reloadList refuses to start while
     * it is set.
     */
    private boolean loading;// 标识是否正在loading
    private View line;

    /**
     * The same list instance is handed to the adapter, so clearing it clears the adapter's data.
     * onResume and reportItemClick index it by adapter position.
     */
    private List<BaseMultiItemData> items = new ArrayList<>();// adapter data source

    private ImageView backIcon2;
    private SimpleDraweeView bgImage;
    /**
     * Set to true only in showRecords; until then updateTitleAlpha leaves the title alone.
     */
    private boolean hasCover;// 封面图是否存在
    /**
     * Guards the cover callback so it runs at most once across onFinalImageSet, onFailure and the
     * fallback branches; nothing in this class sets it back to false.
     */
    private boolean coverLoaded;// 封面图是否加载
    /**
     * Last hasMore value reported by the presenter; it gates the scroll-triggered load-more, and
     * the refresh runnable clears it.
     */
    private boolean hasMore;
    /**
     * Created lazily by postRefresh and reused for every later refresh.
     */
    private Runnable refreshRunnable;
    private Runnable offsetRunnable;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    //location
    @Autowired(name = "contentId")
    public int contentId;
    @Autowired(name = "locationId")
    public int locationId;
    @Autowired(name = "name")
    public String name;
    @Autowired(name = "address")
    public String address;

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Removes pending posts and the offset listener so no runnable touches views after
     * destruction. cancelScrollRunnable must run before recyclerView is nulled, because it needs
     * that reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelScrollRunnable();
        if (null != appBar) {
            appBar.removeCallbacks(offsetRunnable);
            appBar.removeOnOffsetChangedListener(offsetListener);
        }
        recyclerView = null;
        refreshRunnable = null;
    }

    /**
     * Every presenter call in this class casts getPresenter() to NearbyPresenter, so an override
     * must return that type or a subclass of it.
     */
    protected NearbyPresenter newPresenter() {
        return new NearbyPresenter();
    }

    /**
     * In the BaseQuickAdapter API, true means the end-of-list footer is hidden rather than shown.
     */
    @Override
    public void onNoMoreData() {
        if (null != adapter) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onDeleteError(Throwable throwable) {

    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void onLikeError(Throwable throwable) {

    }

    /**
     * Switches from the plain title bar look to the over-image look: hides the divider, swaps to
     * the light back icon and white title, reveals the list and mask, and expands the app bar with
     * animation so the cover is visible.
     */
    private void showContent() {
        if (null != line) {
            line.setVisibility(View.GONE);
        }
        if (null != backIcon2) {
            backIcon2.setImageResource(R.drawable.microssm_titlebar_back_light);
        }
        if (null != titleView) {
            titleView.setTextColor(getResources().getColor(R.color.microssm_white_100));
        }
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (null != topicsMask) {
            topicsMask.setVisibility(View.VISIBLE);
        }
        if (null != appBar) {
            appBar.setExpanded(true, true);
        }
    }

    @Override
    public void showRecords(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> itemData,
                            final boolean refresh, final boolean hasMore) {
        // Re-enables the collapsing slide that initCollapsingToolbar and reloadList turn off while
        // a load is pending.
        setCollapsingSlide(true);
        loading = false;
        // The first refresh either shows an empty state with a retry button or defers display
        // until the cover image resolves. Every other result, including refreshes after the first
        // load, goes straight to addItemsToAdapter.
        if (refresh && !loaded) {
            items.clear();
            // A null list and an empty list are both treated as empty.
            if (null == itemData || 1 > itemData.size()) {
                stopRefresh();
                showTips();
                showEmptyState();
                setTipsClickListener(this::onRetryClick);
            } else {
                hasCover = true;
                // 等待封面图加载完成
                loadCoverImage(itemData, new OnImageSet() {
                    @Override
                    public void onSet() {
                        stopRefresh();
                        showContent();
                        addItemsToAdapter(itemData, refresh, hasMore);
                    }
                });
                // Set right away rather than inside the callback, so any result that arrives while
                // the cover is still loading takes the else branch.
                loaded = true;
            }
        } else {
            loaded = true;
            stopRefresh();
            addItemsToAdapter(itemData, refresh, hasMore);
        }
    }

    /**
     * Ignores the click when NetworkCheck.isClickAllowed rejects it. Otherwise it clears loaded so
     * the coming result repeats the first-load path, shows the spinner and hides the tips before
     * requesting page one.
     */
    private void onRetryClick(View view) {
        if (!NetworkCheck.isClickAllowed(view)) {
            return;
        }
        loaded = false;
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        loadData(true);
    }

    /**
     * Before the first load, an error replaces the whole screen with error tips. After it, the
     * error only marks the adapter's load-more footer as failed, so the list already shown stays
     * put.
     */
    @Override
    public void onListError(Throwable throwable) {
        setCollapsingSlide(true);
        loading = false;
        stopRefresh();
        if (!loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            setTipsImage(R.drawable.m_microbaselib_error_load);
            // Includes the error code in the message only when the failure is a MicroException;
            // any other Throwable gets the generic text.
            setTipsText((throwable instanceof MicroException ? getString(R.string
                    .microssm_error_load_with_error_code, ((MicroException) throwable).getErrorCode()) : getString(R
                    .string.microssm_error_load)), true);
            setTipsClickListener(this::onErrorRetry);
        } else {
            if (null != adapter) {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Same steps as onRetryClick, wired to the error tips instead of the empty-state tips.
     */
    private void onErrorRetry(View view) {
        if (!NetworkCheck.isClickAllowed(view)) {
            return;
        }
        loaded = false;
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        loadData(true);
    }

    /**
     * Starts with the dark back icon for the light title bar; showContent swaps it to the light
     * one once the cover is shown.
     */
    private void initBackButton(View view) {
        if (null == view) {
            return;
        }
        backIcon2 = (ImageView) view.findViewById(R.id.microssm_id_titlebar_back_icon);
        if (null == backIcon2) {
            return;
        }
        backIcon2.setImageResource(R.drawable.mz_titlebar_ic_back_dark);
        backIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                finish();
            }
        });
    }

    private void initTitle(View view) {
        if (null == view) {
            return;
        }
        titleView = (TextView) view.findViewById(R.id.microssm_id_titlebar_title);
        if (null == titleView) {
            return;
        }
        titleView.setTextColor(getResources().getColor(R.color.microssm_black_100));
    }

    private void setTitle(String title) {
        if (null == titleView) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Collapsing starts disabled so the bar cannot be dragged before any data arrives.
     */
    private void initCollapsingToolbar() {
        collapsingToolbar = findViewById(R.id.microssm_id_collapsingtoolbarlayout);
        setCollapsingSlide(false);
    }

    private void setCollapsingSlide(boolean slide) {
        if (null != collapsingToolbar) {
            collapsingToolbar.setSlide(slide);
        }
    }

    /**
     * The window is laid out fullscreen, so the toolbar is padded down by the status bar height.
     * Inside a CollapsingToolbarLayout its height becomes status bar plus title bar; for example
     * 60 px plus 132 px gives 192 px.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.microssm_id_toolbar);
        if (null == toolbar) {
            return;
        }
        // 根据状态栏高度来更新toolbar的高度
        toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
        ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
        if (toolbarLayoutParams instanceof CollapsingToolbarLayout.LayoutParams) {// 判断是否是在CollapsingToolbarLayout中
            toolbarLayoutParams.height = DisplayUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize
                    (R.dimen.microssm_title_bar_default_height);
        }
        // Inflated without a parent; its layout parameters come from the Toolbar.LayoutParams
        // built below.
        View titleBar = LayoutInflater.from(this).inflate(R.layout.microssm_topics_titlebar_layout, null);
        View shareIcon = titleBar.findViewById(R.id.microssm_id_titlebar_share_icon);
        if (null != shareIcon) {
            shareIcon.setVisibility(View.INVISIBLE);// 去掉分享按钮
        }
        initBackButton(titleBar);
        initTitle(titleBar);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar
                .LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        toolbar.addView(titleBar, layoutParams);
        // Drops the toolbar's default insets so the custom title bar spans the full width.
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * The app bar starts collapsed. The scroll range is measured in a posted runnable because
     * getHeight is 0 before layout. For example, a 600 px bar minus a 144 px toolbar minus a 72 px
     * status bar gives 384, so an offset of -192 yields a fraction of 0.5.
     */
    private void initAppBar() {
        appBar = findViewById(R.id.microssm_id_app_bar);
        if (null == appBar) {
            return;
        }
        appBar.setExpanded(false);
        offsetRunnable = new Runnable() {
            @Override
            public void run() {
                maxScrollRange = appBar.getHeight() - getResources().getDimensionPixelSize(R.dimen
                        .microssm_toolbar_height) - DisplayUtil.getStatusBarHeight(LocationActivity.this);
            }
        };
        appBar.post(offsetRunnable);
        // Removing before adding keeps a repeated call from stacking a second listener.
        appBar.removeOnOffsetChangedListener(offsetListener);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Avoids dividing by zero before measurement, and also when the bar is no taller
                // than the toolbar plus the status bar.
                if (1 > maxScrollRange) {
                    return;
                }
                float percentage = Math.abs(verticalOffset) * 1.0f / maxScrollRange;
                updateTitleAlpha(percentage);
                updateBackgroundAlpha(percentage);
            }
        };
        appBar.addOnOffsetChangedListener(offsetListener);
    }

    /**
     * Interpolates alpha linearly between alphaMin and alphaMax; at 0.5 this gives 51 + 76 × 0.5 =
     * 89. An existing background is reused and only its alpha changes.
     */
    private void updateBackgroundAlpha(float percentage) {
        float percentageNow = clampUnit(percentage);
        int alpha = (int) (alphaMin + (alphaMax - alphaMin) * percentageNow);
        Drawable bg = topicsMask.getBackground();
        if (null == bg) {
            ColorDrawable cd = new ColorDrawable(toolbarColor);
            cd.setAlpha(alpha);
            topicsMask.setBackground(cd);
        } else {
            bg.setAlpha(alpha);
            topicsMask.setBackground(bg);
        }
    }

    /**
     * The title stays hidden for the first 20% of collapse, then fades in over the remaining 80%.
     * For example, 0.6 maps to (0.6 − 0.2) / 0.8 = 0.5.
     */
    private void updateTitleAlpha(float percentage) {
        if (null == titleView || !hasCover) {
            return;
        }
        // 滑动到20%的时候，再开始显示标题
        if (0.2f < percentage) {
            float percentageNow = clampUnit((percentage - 0.2f) / 0.8f);
            titleView.setAlpha(percentageNow);
        } else {
            titleView.setAlpha(0);
        }
    }

    private void initTopicsMask() {
        // A colour of 0 means unset here, so the mask falls back to the black resource colour.
        if (0 == toolbarColor) {
            toolbarColor = getResources().getColor(R.color.microssm_black_100);
        }
        topicsMask = findViewById(R.id.microssm_id_topics_bg_mask);
        if (null == topicsMask) {
            return;
        }
        ColorDrawable cd = new ColorDrawable(toolbarColor);
        cd.setAlpha(alphaMin);
        topicsMask.setBackground(cd);
        // Stays invisible until showContent, starting at the minimum alpha.
        topicsMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing unless the spinner is running. When it is, it also disables pull-to-refresh,
     * which only startRefresh turns back on.
     */
    private void stopRefresh() {
        if (null == refreshLayout) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    private void startRefresh() {
        if (null == refreshLayout) {
            return;
        }
        refreshLayout.setEnabled(true);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Pushes the refresh layout below the status bar and toolbar, since the window draws under the
     * status bar. initTipsLayout and initLine apply the same margin to their views.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.microssm_id_pullrefresh);
        if (null == refreshLayout) {
            return;
        }
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).topMargin = DisplayUtil.getStatusBarHeight(refreshLayout
                    .getContext()) + getResources().getDimensionPixelSize(R.dimen.microssm_toolbar_height);
        }
        refreshLayout.enableCustomBehavior();
    }

    private void initTipsLayout() {
        View tipsLayout = findViewById(R.id.microssm_id_tips_main_layout);
        if (null == tipsLayout) {
            return;
        }
        ViewGroup.LayoutParams params = tipsLayout.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).topMargin = DisplayUtil.getStatusBarHeight
                    (tipsLayout.getContext()) + getResources().getDimensionPixelSize(R.dimen.microssm_toolbar_height);
        }
    }

    private void initLine() {
        line = findViewById(R.id.microssm_id_line);
        if (null == line) {
            return;
        }
        ViewGroup.LayoutParams params = line.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).topMargin = DisplayUtil.getStatusBarHeight(line.getContext())
                    + getResources().getDimensionPixelSize(R.dimen.microssm_toolbar_height);
        }
    }

    /**
     * Both branches lay out fullscreen with a white navigation bar. API 26 and later also set the
     * light-navigation-bar flag so the navigation icons draw dark on the white bar.
     */
    private void initWindow() {
        // 全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * Order matters here. inject must run before showLocationInfo, setTitle and loadData, which
     * read the injected fields. initToolbar creates titleView before setTitle uses it.
     * initTopicsMask runs before initAppBar, whose listener touches the mask. topLayout is looked
     * up before initRecyclerView attaches the listener that moves it.
     */
    @Override
    protected void initViews() {
        initWindow();
        ARouter.getInstance().inject(this);
        initCollapsingToolbar();
        initLine();
        initRefreshLayout();
        initTipsLayout();
        bgImage = findViewById(R.id.microssm_id_topics_bg);
        topLayout = findViewById(R.id.microssm_id_top_layout);
        if (null != topLayout) {
            topLayout.setVisibility(View.INVISIBLE);
        }
        initTopicsMask();
        initToolbar();
        showLocationInfo();
        initRecyclerView();
        initAppBar();
        setTitle(name);
        startRefresh();
        loadData(true);
    }

    /**
     * Walks the shown posts. Posts deleted elsewhere are counted, and posts whose like state
     * changed elsewhere get their liked flag flipped and their count moved by one. Any deletion or
     * more than one like change reloads the whole list. A single like change only notifies its
     * position; for example, one change at index 4 refreshes just item 4.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (null == items || 1 > items.size()) {
            return;
        }
        int needUpdate = 0;
        int updateCount = 0;
        int changedPosition = 0;
        List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> deleteItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BaseMultiItemData baseMultiItemData = items.get(i);
            if (null == baseMultiItemData) {
                continue;
            }
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendItemData = baseMultiItemData
                    .getRecommendData();
            if (null == recommendItemData) {
                continue;
            }
            // 删除
            if (DeleteContentState.state().isDelete(recommendItemData.getId())) {
                deleteItems.add(recommendItemData);
                needUpdate = 1;
            }
            // isChange compares the store's state with the item's current flag; on a mismatch the
            // item is flipped locally to match.
            if (LikeState.state().isChange(recommendItemData.getId(), recommendItemData.isLiked())) {
                updateCount++;
                if (recommendItemData.isLiked()) {
                    recommendItemData.setLiked(false);
                    recommendItemData.setLikeCount(recommendItemData.getLikeCount() - 1);
                } else {
                    recommendItemData.setLiked(true);
                    recommendItemData.setLikeCount(recommendItemData.getLikeCount() + 1);
                }
                needUpdate = 1;
                changedPosition = i;
            }
        }
        // && binds tighter than ||, so this reads as (a deletion was found) or (more than one like
        // changed).
        if (0 < deleteItems.size() && 1 == needUpdate || 1 < updateCount) {
            reloadList();// 此处清除item可直接重新加载列表
        } else if (1 == needUpdate) {
            if (null != adapter) {
                adapter.refreshNotifyItemChanged(changedPosition);
            }
        }
    }

    private void cancelScrollRunnable() {
        if (null == recyclerView || null == refreshRunnable) {
            return;
        }
        recyclerView.removeCallbacks(refreshRunnable);
    }

    /**
     * Each call cancels the pending runnable first, so calls inside the 300 ms window collapse
     * into one refresh. The runnable clears hasMore so scroll-triggered load-more stays off until
     * the new first page reports its own value.
     */
    private void postRefresh() {
        if (null == recyclerView) {
            return;
        }
        cancelScrollRunnable();
        if (null == refreshRunnable) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    hasMore = false;
                    loadData(true);
                }
            };
        }
        recyclerView.postDelayed(refreshRunnable, 300);
    }

    /**
     * Runs only after a first load and while no request is in flight. It disables collapsing,
     * jumps to the top and shows the spinner before the delayed refresh; loading is set only when
     * that refresh actually calls loadData.
     */
    private void reloadList() {
        if (null == recyclerView || !loaded || loading) {
            return;
        }
        setCollapsingSlide(false);
        recyclerView.scrollToPosition(0);
        startRefresh();
        postRefresh();
    }

    /**
     * The int received is passed unchanged to LikeState.updateState and to the presenter's addLike
     * or removeLike. The store is updated first, before the request.
     */
    @Override
    public void onFavouriteClick(int position, boolean liked) {
        LikeState.state().updateState(position, liked);
        if (liked) {
            ((NearbyPresenter) getPresenter()).addLike(position);
        } else {
            ((NearbyPresenter) getPresenter()).removeLike(position);
        }
    }

    /**
     * Any exception, such as an index out of range or null data, is swallowed, so a bad click does
     * nothing.
     */
    private void reportItemClick(int position) {
        try {
            BaseMultiItemData data = items.get(position);
            AppRouter.openSingleRecommend(data.getRecommendData().getId(),
                    false);
        } catch (Exception e) {
            // 不处理该异常，防止crash
        }
    }

    /**
     * Scales by 100 and rounds to the nearest int; for example 0.93749 becomes round(93.749) = 94,
     * which gives 0.94.
     */
    private float roundToTwoDecimals(float num) {
        float temp = 100.0f;
        return Math.round(num * temp) * 1.0f / temp;
    }

    /**
     * A null list gives an empty result, and null entries are skipped. Each remaining post is
     * wrapped with a layout type derived from its first picture.
     */
    @NonNull
    private List<BaseMultiItemData> toBaseItems(
            List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> itemData) {
        List<BaseMultiItemData> newItemData = new ArrayList<>();
        for (int i = 0; null != itemData && i < itemData.size(); i++) {
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommendItemData = itemData.get(i);
            if (null == recommendItemData) {
                continue;
            }
            newItemData.add(BaseMultiItemData.getBaseData().setRecommendData(recommendItemData).setItemType
                    (getItemType(recommendItemData)));
        }
        return newItemData;
    }

    /**
     * A post with no pictures gets type 1.
     */
    private int getItemType(@NonNull RecommendItemData<List<RecommendImageItemData>, MemberUserData> data) {
        List<RecommendImageItemData> imageList = data.getPics(); // 首图
        if (null == imageList || 1 > imageList.size()) {
            return 1;
        }
        return getImageItemType(imageList.get(0));
    }

    /**
     * Uses the resized dimensions when the resized height is non-zero. A rounded ratio below
     * 0.9375 gives 3, above 1.2475 gives 2, and anything else gives 1. For example, 720×1280 gives
     * 0.56 and type 3, and 1280×720 gives 1.78 and type 2. A zero height makes 0/0 NaN, which
     * rounds to 0 and gives type 3, while a positive width over 0 gives type 2.
     */
    private int getImageItemType(RecommendImageItemData pic) {
        if (null == pic) {
            return 1;
        }
        float width = pic.getHeightResize() != 0 ? pic.getWidthResize() : pic.getWidth();
        float height = pic.getHeightResize() != 0 ? pic.getHeightResize() : pic.getHeight();
        float ratio = roundToTwoDecimals(width * 1.0f / height);
        if (0.9375f > ratio) {
            return 3;
        }
        if (1.2475f < ratio) {
            return 2;
        }
        return 1;
    }

    /**
     * Marks a request in flight before calling the presenter; refresh true asks for the first
     * page.
     */
    private void loadData(boolean refresh) {
        loading = true;
        ((NearbyPresenter) getPresenter()).loadNearby(contentId,locationId, refresh);
    }

    private void onLoadMore() {
        loadData(false);
    }

    /**
     * Sets up two load-more triggers: this idle-scroll check, gated by hasMore and
     * DisplayUtil.canLoadMore, and the adapter's own listener bound to recyclerView below. The
     * list stays invisible until showContent.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.microssm_id_recyclerview);
        if (null == recyclerView) {
            return;
        }
        imageSize = getImageSize();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (null != adapter && hasMore && shouldLoadMore(recyclerView, newState)) {
                        adapter.notifyLoadMoreToLoading();
                    }
                }
            }
        });
        // The adapter receives the shared items list, so items and the adapter data stay in step.
        adapter = new WaterfallFlowTopicAdapter(items, getImageSize(), this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                reportItemClick(position);
            }
        });
        // The alpha-in animation plays only the first time each item appears.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With GAP_HANDLING_NONE, items are not moved between the two columns to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen
                .microssm_home_item_interval), false));
        locationInfoHeight = getResources().getDimensionPixelSize(R.dimen
                .microssm_location_info_height);
        // Moves the header with the list. The header follows the accumulated scroll offset until
        // it has moved its full height, then stays pinned there. For example, with a 200 px
        // header, 50 px scrolled gives Y = −50 and 250 px gives Y = −200. Once the list can no
        // longer scroll up, the offset and Y reset to 0, which corrects drift in the accumulated
        // dy.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (topLayout == null) {
                    return;
                }
                if (Math.abs(scrollOffset) >= locationInfoHeight) {
                    topLayout.setY(-locationInfoHeight);
                    if (!LocationActivity.this.recyclerView.canScrollVertically(-1)) {
                        scrollOffset = 0;
                        topLayout.setY(0);
                    }
                }else {
                    topLayout.setY(-scrollOffset);
                    if (!LocationActivity.this.recyclerView.canScrollVertically(-1)) {
                        scrollOffset = 0;
                        topLayout.setY(0);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private boolean shouldLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.canLoadMore(recyclerView, newState);
    }


    /**
     * Chooses the big WebP size when (width + 120) / 2 in integer pixels exceeds 540. A 1080 px
     * screen gives 600 and the big size, while 720 px gives 420 and the normal size; the threshold
     * falls at 962 px.
     */
    private ImageSizeType getImageSize() {
        return (DisplayUtil.getScreenWidth(this) + 120) / 2 > 540 ? ImageSizeType.RESIZE_FORMAT_WEBP_BIG :
                ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL;
    }

    /**
     * Clamps to [0, 1]; NaN passes through unchanged because both comparisons are false.
     */
    private float clampUnit(float f) {
        if (1f < f) {
            f = 1f;
        } else if (0f > f) {
            f = 0f;
        }
        return f;
    }

    /**
     * Reveals the list only once the cover has resolved. The URI is the first post's first picture
     * path plus the resize suffix. Fresco calls back on the final image or on failure. If building
     * the request throws, for example because that post has no pictures, the catch branch still
     * runs the callback. When there is no cover view or no data, the callback runs at once.
     */
    private void loadCoverImage(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> itemData,
                                OnImageSet callback) {
        if (null != bgImage && null != itemData && 1 <= itemData.size()) {
            try {
                // 封面图加载完成或失败后回调
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setControllerListener(new
                        com.facebook.drawee.controller.BaseControllerListener<Object>() {

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable
                            animatable) {
                        if (null != callback && !coverLoaded) {
                            callback.onSet();
                        }
                        coverLoaded = true;
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (null != callback && !coverLoaded) {
                            callback.onSet();
                        }
                        coverLoaded = true;
                    }
                }).setOldController(bgImage.getController())
                        .setUri(itemData.get(0).getPics().get(0).getPath() + imageSize.getResizeDescribe())
                        .build();
                bgImage.setController(controller);
            } catch (Throwable e) {
                bgImage.setImageURI("fail to load image");
                if (null != callback && !coverLoaded) {
                    callback.onSet();
                }
                coverLoaded = true;
            }
        } else {
            if (null != callback && !coverLoaded) {
                callback.onSet();
            }
            coverLoaded = true;
        }
    }

    private View topLayout;
    /**
     * Accumulated vertical scroll in pixels since the list was last at its top; used only to place
     * topLayout.
     */
    private int scrollOffset = 0;
    private int locationInfoHeight;

    /**
     * Fills the header from the injected extras; a missing extra leaves the field null, which
     * TextView shows as empty text.
     */
    private void showLocationInfo() {
        TextView locationNameTv = findViewById(R.id.microssm_id_location_name);
        TextView locationAddressTv = findViewById(R.id.microssm_id_location_address);
        if(locationNameTv != null) {
            locationNameTv.setText(name);
        }
        if(locationAddressTv != null) {
            locationAddressTv.setText(address);
        }
    }

    /**
     * Shows the header on the first result. A refresh clears the shared list before adding, so the
     * page replaces the old content; later pages are appended. When nothing more is left, a
     * refresh hides the end footer while a later page keeps it visible.
     */
    private void addItemsToAdapter(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> itemData,
                                   boolean refresh, boolean hasMore) {
        this.hasMore = hasMore;
        if (null != topLayout) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (null == recyclerView || null == adapter) {
            return;
        }
        if (refresh) {
            items.clear();
            adapter.addData(toBaseItems(itemData));
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(toBaseItems(itemData));
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_location_content_list_layout;
    }

}
