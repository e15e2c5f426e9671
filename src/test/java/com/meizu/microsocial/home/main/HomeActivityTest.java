/*
 * Exercises the home screen's tab bar, its side drawer menu and the screens opened at the start,
 * signed in and signed out. openMenu taps the menu button and drives the drawer until it reports
 * open, then returns the drawer's list for row() to read. Unread counts come either from a sticky
 * EventBus event or from starting the IM SDK and sending a system message through the server.
 * Badges update asynchronously, so they are polled with await.
 */
package com.meizu.microsocial.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microlib.im.UnreadInfo;
import com.meizu.microsocial.MyApplication;
import com.meizu.microsocial.home.HomeTestCase;
import com.meizu.microsocial.home.follow.FollowFragment;
import com.meizu.microsocial.home.recommend.RecommendHomePage;
import com.meizu.microsocial.message.SystemMessage.SystemMessageActivity;
import com.meizu.microssm.R;
import com.meizu.update.UpdateInfo;
import com.tencent.imsdk.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home screen as the start opens it: its tabs, its side menu and the upgrade it opens. */
public class HomeActivityTest extends HomeTestCase {

    private RecyclerView openMenu(HomeActivity home) throws Exception {
        tap(home, R.id.microssm_id_home_more);
        DrawerLayout drawer = home.findViewById(R.id.microssm_id_home_drawer);
        // the drawer slides in as the host draws frames: computeScroll is what drawing runs
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        return home.findViewById(R.id.microssm_id_home_more_list);
    }

    /**
     * Collects each tab's title exactly as shown, so a title with a count appended, such as
     * "Interaction 4", must match as a whole string.
     */
    private static List<String> tabs(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.microssm_id_home_tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void signedInTheTabsCountTheUnreadAndTheMenuShowsTheAccountBannerAndMessages() throws Exception {
        HomeActivity home = startHomeAsAlice();
        assertTrue(tabs(home).toString(), tabs(home).contains("Recommend"));
        // Bob liked and commented on Alice's post; Bob and Carol follow her
        await(() -> tabs(home).contains("Interaction 4"));

        // Posted sticky, so a subscriber that registers only when the drawer opens still receives
        // the count of three.
        UnreadInfo unread = new UnreadInfo();
        unread.setUnreadMsgNum(3);
        EventBus.getDefault().postSticky(unread);
        RecyclerView menu = openMenu(home);
        assertEquals("Alice", text(row(menu, 0), R.id.microssm_id_nickname));
        assertEquals("Mine", text(row(menu, 1), R.id.microssm_id_title));
        await(() -> "3".equals(text(row(menu, 2), R.id.microssm_id_tips_number)));
        await(() -> row(menu, 6).findViewById(R.id.microssm_id_image).getVisibility() == View.VISIBLE);

        // Settings is tapped before Mine. Each routedTo removes the postcard it returns, so each
        // later wait sees only a fresh navigation.
        tap(row(menu, 4));
        routedTo("/microssm/system_setting");
        tap(row(menu, 1));
        assertEquals(10001, routedTo("/microssm/personal_homepage").getExtras().getLong("user_uid"));
    }

    @Test
    public void theMessagesRowOpensTheConversationItsBadgeCounts() throws Exception {
        HomeActivity home = startHomeAsAlice();
        // initSdks starts the IM SDK. Its conversation list must be non-empty before the messages
        // row has a conversation to open.
        MyApplication.initSdks();
        await(() -> !TIMManager.getInstance().getConversationList().isEmpty());
        tap(row(openMenu(home), 2));
        Postcard messages = routedTo("/microssm/message_system");
        assertEquals("10000", messages.getExtras().getString("uid"));
        assertEquals("Messages", messages.getExtras().getString("title"));
    }

    @Test
    public void signedOutTheMenuOffersSignInAndMineAsksToSignIn() throws Exception {
        HomeActivity home = startHome();
        RecyclerView menu = openMenu(home);
        assertEquals(View.VISIBLE, row(menu, 0).findViewById(R.id.microssm_id_user_login_tips_layout).getVisibility());
        tap(row(menu, 0).findViewById(R.id.microssm_id_login_button));
        routedTo("/login/loginactivity");
        tap(row(menu, 1));
        // Signed out, tapping Mine shows this toast and also routes to login. The first login
        // postcard was already removed, so this wait needs a second navigation.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        routedTo("/login/loginactivity");
    }

    @Test
    public void aNewerVersionFoundAtTheStartOpensTheUpgradeScreen() throws Exception {
        startHome();
        // The first screen started after home must be the upgrade screen. Its version name is read
        // from the parcelled UpdateInfo extra.
        Intent upgrade = started();
        assertEquals("com.meizu.microsocial.upgrade.UpgradeActivity", upgrade.getComponent().getClassName());
        assertEquals("2.0.3", ((UpdateInfo) upgrade.getParcelableExtra("updateInfo")).mVersionName);
    }

    @Test
    public void theFollowPageShowsItsLayout() throws Exception {
        HomeActivity home = startHome();
        // The follow page is built through ARouter and attached to the drawer with commitNow, so
        // its view exists at once. The second child of its root is expected to be the title
        // TextView.
        Fragment page = (Fragment) ARouter.getInstance().build("/microssm/follow").navigation();
        home.getSupportFragmentManager().beginTransaction().add(R.id.microssm_id_home_drawer, page).commitNow();
        assertTrue(page instanceof FollowFragment);
        await(() -> {
            ViewGroup root = (ViewGroup) page.getView();
            return root.getChildCount() > 1 && ((TextView) root.getChildAt(1)).getText().toString().equals("Following");
        });
    }

    @Test
    public void theMessagesBadgeIsRecountedWhenAMessageArrivesAndWhenTheyAreRead() throws Exception {
        HomeActivity home = startHomeAsAlice();
        // the start runs the SDKs once the agreement stands: the IM signs in, Alice has two unread
        MyApplication.initSdks();
        RecyclerView menu = openMenu(home);
        await(() -> "2".equals(text(row(menu, 2), R.id.microssm_id_tips_number)));
        // A system message raises the badge from two to three. Opening the system-message screen
        // must then hide the badge entirely.
        server.sendSystemMessage("10000", 10001, "{\"type\":1,\"msgTitle\":\"New badge\",\"msgContent\":\"You posted 3 times\"}");
        await(() -> "3".equals(text(row(menu, 2), R.id.microssm_id_tips_number)));
        ARouter.getInstance().build("/microssm/message_system").withString("uid", "10000").navigation();
        followTo(SystemMessageActivity.class);
        await(() -> row(menu, 2).findViewById(R.id.microssm_id_tips_number).getVisibility() == View.GONE);
    }

    /** The tab bar shows again when the Recommend page is swiped away and back. */
    @Test
    public void theTabsShowAgainWhenTheRecommendPageIsShownAgain() throws Exception {
        HomeActivity home = startHome();
        // Waits until the Recommend page exists, then swipes away and back before the tab bar's
        // visibility is checked.
        page(home, RecommendHomePage.class);
        swipeTo(home, "Following");
        swipeTo(home, "Recommend");
        assertEquals(View.VISIBLE, home.findViewById(R.id.microssm_id_home_tablayout).getVisibility());
    }
}
