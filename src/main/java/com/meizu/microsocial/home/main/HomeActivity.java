/*
 * Builds the home screen from routed pages and a side drawer, then keeps both up to date from
 * sticky events and presenter callbacks. initViews keeps only the page routes that resolve and
 * builds the drawer rows. onUnread, showBanner and showBannerError later update the messageItem
 * and makerItem rows in place and redraw just that row. onResume and refreshHomeTab ask the
 * presenter for interaction counts when logged in, showStats turns them into a badge on the
 * interaction tab, and onPause cancels the pending request. EventBus registration in initViews is
 * undone in onDestroy.
 */
package com.meizu.microsocial.home.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.im.ImManager;
import com.meizu.microlib.im.UnreadInfo;
import com.meizu.microlib.util.Router;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.InteractionStatsData;
import com.meizu.microsocial.data.MoreData;
import com.meizu.microsocial.data.SidebarMoreDataType;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.home.pager.HomePagerAdapter;
import com.meizu.microssm.R;
import com.meizu.update.UpdateInfo;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the home pages as tabs, and a side menu with the account, the user's own
 * page, messages, search, settings and the maker banner. It opens the upgrade screen for the
 * UpdateInfo the start posts, and shows the IM unread count on the messages row.
 */
@Route(path = "/microssm/home")
public class HomeActivity extends MvpActivity<HomePresenter> implements StatsContract.StatsView<InteractionStatsData>,
        HomeMoreAdapter.OnActionListener {

    /** The routed home pages; a page whose route is not in the build is left out. */
    private static final String[] PAGE_PATHS = {"/microssm/recommend_home_list", "/microssm/detailfragment",
            "/microssm/plate_home_page", "/microssm/interaction"};
    /**
     * PAGE_TITLES is indexed in step with PAGE_PATHS, so the two arrays must keep the same length
     * and order.
     */
    private static final int[] PAGE_TITLES = {R.string.microssm_home_tab_recommend, R.string.microssm_home_tab_follow,
            R.string.microssm_home_tab_plate, R.string.microssm_home_tab_interaction};
    /**
     * showStats compares this with each kept page's path to find the tab that gets the badge. If
     * it matched no entry of PAGE_PATHS, no tab would ever show counts.
     */
    private static final String INTERACTION_PATH = "/microssm/interaction";

    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private HomePagerAdapter pagerAdapter;
    /**
     * Only the pages whose routes resolved, kept in PAGE_PATHS order. Tab positions index into
     * this list, not into PAGE_PATHS.
     */
    private final List<HomePagerAdapter.PageItem> pages = new ArrayList<>();
    private HomeMoreAdapter moreAdapter;
    /**
     * The drawer rows in display order. The click position and the indexes passed to
     * notifyItemChanged both refer to this list.
     */
    private final List<MoreData> moreItems = new ArrayList<>();
    /**
     * Kept as references so the unread count and the banner image can be set on their own rows,
     * which are then found with indexOf and redrawn alone.
     */
    private MoreData messageItem;
    private MoreData makerItem;

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_activity_home;
    }

    @Override
    protected void initViews() {
        drawer = findViewById(R.id.microssm_id_home_drawer);
        tabLayout = findViewById(R.id.microssm_id_home_tablayout);
        ViewPager viewPager = findViewById(R.id.microssm_id_home_viewpager);
        // A path whose postcard cannot be built is skipped, so i and the index in pages can
        // differ. If the second route were missing, for example, the plate page would become tab 1
        // but still take its title from PAGE_TITLES[2].
        for (int i = 0; i < PAGE_PATHS.length; i++) {
            if (Router.buildPostcardFromString(PAGE_PATHS[i]) != null) {
                pages.add(new HomePagerAdapter.PageItem(PAGE_PATHS[i], getString(PAGE_TITLES[i])));
            }
        }
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), pages);
        // Keeps every kept page alive off screen, so switching tabs does not recreate fragments.
        // With all four routes present the limit is 4.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.microssm_id_home_more).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        initMore();
        // Row animation is switched on when the drawer has fully opened and off again when it has
        // closed.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                moreAdapter.setAnimationEnabled(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                moreAdapter.setAnimationEnabled(false);
            }
        });
        // Registration comes after moreAdapter and messageItem exist because EventBus delivers
        // pending sticky UnreadInfo and UpdateInfo right at register, and onUnread uses both.
        EventBus.getDefault().register(this);
        getPresenter().loadBanner();
    }

    private void initMore() {
        // Row order is header, mine, messages, search, settings, an entry with no type, title or
        // icon, and then maker.
        moreItems.add(new MoreData().setType(SidebarMoreDataType.HEADER_ITEM));
        moreItems.add(new MoreData().setType(SidebarMoreDataType.MORE_MINE).setResIcon(R.drawable.microssm_more_mine)
                .setTitle(getString(R.string.microssm_home_more_mine)));
        // Unlike its neighbours, the message row is given no icon resource.
        messageItem = new MoreData().setType(SidebarMoreDataType.MORE_MESSAGE)
                .setTitle(getString(R.string.microssm_home_more_message));
        moreItems.add(messageItem);
        moreItems.add(new MoreData().setType(SidebarMoreDataType.MORE_SEARCH).setResIcon(R.drawable.microssm_more_search)
                .setTitle(getString(R.string.microssm_home_more_search)));
        moreItems.add(new MoreData().setType(SidebarMoreDataType.MORE_SETTING).setResIcon(R.drawable.microssm_more_setting)
                .setTitle(getString(R.string.microssm_home_more_setting)));
        moreItems.add(new MoreData());
        makerItem = new MoreData().setType(SidebarMoreDataType.MORE_MKAER).setResIcon(R.drawable.microssm_more_maker)
                .setTitle(getString(R.string.microssm_home_more_maker));
        moreItems.add(makerItem);
        moreAdapter = new HomeMoreAdapter(moreItems, DisplayUtil.getScreenWidth(this), this);
        moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Maps the tapped position back to a row type, using moreItems, the same list the
                // adapter was built from.
                onMoreClick(moreItems.get(position).getType());
            }
        });
        RecyclerView moreList = findViewById(R.id.microssm_id_home_more_list);
        moreList.setLayoutManager(new LinearLayoutManager(this));
        moreList.setAdapter(moreAdapter);
    }

    private void onMoreClick(SidebarMoreDataType type) {
        switch (type) {
            case MORE_MINE:
                if (!TipsUtil.needToLogin(this)) {
                    AppRouter.openPersonalHome(UserInfoUtil.getUid(), UserInfoUtil.getNickName());
                }
                break;
            case MORE_MESSAGE:
                // the messages of the IM conversation that the row's badge counts
                Postcard messages = ARouter.getInstance().build("/microssm/message_system");
                // Only the first counted conversation is used. If none is counted, the message
                // screen opens without the uid and title extras.
                for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                    if (ImManager.isCounted(conversation)) {
                        messages.withString("uid", conversation.getPeer()).withString("title", messageItem.getTitle());
                        break;
                    }
                }
                messages.navigation(this);
                break;
            case MORE_SEARCH:
                ARouter.getInstance().build("/microssm/search_content").navigation(this);
                break;
            case MORE_SETTING:
                ARouter.getInstance().build("/microssm/system_setting").navigation(this);
                break;
            case MORE_MKAER:
                AppRouter.openHome();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the header follows the login state, which other screens change
        moreAdapter.notifyDataSetChanged();
        // Counts are fetched only for a logged-in user. Otherwise the interaction tab keeps its
        // last text.
        if (UserInfoUtil.isLogin()) {
            getPresenter().loadStats();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending counts request so showStats does not run for this screen while it is
        // paused.
        getPresenter().cancelStats();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then goes to a page's open popup if there is one, and
        // leaves the screen only when neither applies.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // a page's open popup takes the back key first
        if (pagerAdapter.hasPopupFragment()) {
            return;
        }
        super.onBackPressed();
    }

    /** The start's update check found a newer version. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdate(UpdateInfo info) {
        // Removing the sticky event makes the upgrade screen open once. Without this, a later
        // sticky subscriber registering would receive the same UpdateInfo again.
        EventBus.getDefault().removeStickyEvent(info);
        ARouter.getInstance().build("/microssm/upgrade").withParcelable("updateInfo", info).navigation(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUnread(UnreadInfo info) {
        // The unread count is narrowed to int for the row's tips number.
        messageItem.setTipsNumber((int) info.getUnreadMsgNum());
        // Redraws only the message row, found by its position in moreItems.
        moreAdapter.notifyItemChanged(moreItems.indexOf(messageItem));
    }

    /** Shows the home tab bar again and reloads the interaction counts. */
    public void refreshHomeTab() {
        // Unlike onResume, this also makes the tab bar visible again.
        setTabLayoutVisible(true);
        if (UserInfoUtil.isLogin()) {
            getPresenter().loadStats();
        }
    }

    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The unread interaction counts as the badge of the interaction tab. */
    @Override
    public void showStats(InteractionStatsData data) {
        // The loop walks the kept pages rather than PAGE_PATHS, because tab i belongs to
        // pages.get(i).
        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (INTERACTION_PATH.equals(pages.get(i).getPath()) && tab != null) {
                // For 2 new comments, 3 new likes and 0 new follows the total is 5, and the tab
                // shows the badge format with its title and 5. A total of 0 or less restores the
                // plain title.
                int count = data.getNewCommented() + data.getNewLiked() + data.getNewFollowed();
                tab.setText(count > 0 ? getString(R.string.microssm_home_tab_badge, pages.get(i).getTitle(), count)
                        : pages.get(i).getTitle());
            }
        }
    }

    /**
     * A failed counts request leaves the tab text as it was.
     */
    @Override
    public void showStatsError(Throwable throwable) {
    }

    @Override
    public void showBanner(String imageUrl) {
        // Stores the banner URL on the maker row and redraws only that row.
        makerItem.setImagePath(imageUrl);
        moreAdapter.notifyItemChanged(moreItems.indexOf(makerItem));
    }

    @Override
    public void showBannerError(Throwable throwable) {
        // On failure the maker row's image path is cleared rather than left with an earlier URL.
        makerItem.setImagePath(null);
        moreAdapter.notifyItemChanged(moreItems.indexOf(makerItem));
    }

    @Override
    public void onAccountClick(long uid, String nickname) {
        // Opens the page of the account shown in the drawer header.
        AppRouter.openPersonalHome(uid, nickname);
    }

    @Override
    public void onLoginClick() {
        ARouter.getInstance().build("/login/loginactivity").navigation(this);
    }
}
