/*
 * Drives the interaction tab and the InteractionAboutMeActivity lists it opens. Server state is
 * arranged first through as() requests made in another user's name. Each test starts the home
 * screen, waits through rows() for enough rows of data, and reads them through row(), which lays
 * the list out on every call. Navigation away is checked by the postcard that routedTo returns and
 * its extras.
 */
package com.meizu.microsocial.home.interaction;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.home.HomeTestCase;
import com.meizu.microsocial.home.interaction.mine.InteractionAboutMeActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import org.junit.Test;

/**
 * The interaction tab and the lists it opens (likes received, new followers, likers of a post),
 * as Alice: Bob liked and commented on her post 1, Bob and Carol follow her, she follows Bob.
 */
public class InteractionTest extends HomeTestCase {

    private RecyclerView interactionTab(HomeActivity home, int rows) throws Exception {
        swipeTo(home, "Interaction");
        return rows(page(home, InteractionFragment.class), rows);
    }

    /** Opens the list behind a header row of the interaction tab (0 likes, 1 followers). */
    private InteractionAboutMeActivity openHeader(int row) throws Exception {
        // Three rows are awaited so both header rows and the first notification are bound before
        // the tap. followTo then skips any other started screens to open the list.
        RecyclerView tab = interactionTab(startHomeAsAlice(), 3);
        tap(row(tab, row));
        return followTo(InteractionAboutMeActivity.class);
    }

    @Test
    public void theTabCountsWhatIsNewAndOpensACommentAndTheLikes() throws Exception {
        // Carol likes a post of Alice's and follows her anew: both are new to Alice
        as("WX:carol", "1", "GET", "muc/like/content/add?id=3");
        // Unfollowing first makes the follow that comes next a new one even if Carol already
        // follows Alice, so these two calls must stay in this order.
        as("WX:carol", "1", "POST", "muc/member/unFollow?uid=10001");
        as("WX:carol", "1", "POST", "muc/member/follow?uid=10001");
        // The expected badge numbers are read from the server's own stats for Alice rather than
        // written as constants, so the check does not depend on the starting counts.
        JSONObject stats = as("WX:alice", "1", "GET", "muc/notify/auth/stats").getJSONObject("data");
        RecyclerView tab = interactionTab(startHomeAsAlice(), 3);
        // The badges arrive asynchronously, and the TextViews hold the counts as text, so the
        // stats are compared as strings inside await.
        await(() -> stats.getString("newLiked").equals(text(row(tab, 0), R.id.microssm_id_tips_number))
                && stats.getString("newFollowed").equals(text(row(tab, 1), R.id.microssm_id_tips_number)));
        assertEquals("Bob", text(row(tab, 2), R.id.microssm_id_name));
        assertEquals("What a view!", text(row(tab, 2), R.id.microssm_id_describe));

        tap(row(tab, 2));
        Postcard comment = routedTo("/microssm/single_detail");
        assertEquals(1, comment.getExtras().getInt("content_id"));
        assertEquals(1, comment.getExtras().getInt("nofify_id"));

        // Opening the likes header must also clear that header's badge, which is checked after the
        // navigation is recorded.
        tap(row(tab, 0));
        assertEquals(1, routedTo("/microssm/interaction_about_me").getExtras().getInt("type"));
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.microssm_id_tips_number).getVisibility());
    }

    @Test
    public void signedOutTheTabAsksToSignIn() throws Exception {
        HomeActivity home = startHome();
        swipeTo(home, "Interaction");
        View tips = page(home, InteractionFragment.class).getTipsLayout();
        await(() -> tips != null && tips.getVisibility() == View.VISIBLE);
        assertEquals("Not logged in", text(tips, R.id.m_microbaselib_id_tips_text));
        tap(tips.findViewById(R.id.m_microbaselib_id_to_login));
        routedTo("/login/loginactivity");
    }

    @Test
    public void likesReceivedComePageByPageAndStopWhenNoMoreAreLeft() throws Exception {
        // Two more likes on post 3 give three rows. Two come with the first page; the third
        // appears only after the load-more, and then the end footer shows.
        as("QQ:bob", "3", "GET", "muc/like/content/add?id=3");
        as("WX:carol", "1", "GET", "muc/like/content/add?id=3");
        InteractionAboutMeActivity likes = openHeader(0);
        RecyclerView list = rows(likes, 2);
        assertEquals("Carol", text(row(list, 0), R.id.microssm_id_name));
        assertEquals("Bob", text(row(list, 1), R.id.microssm_id_name));
        await(() -> size(list) == 3 && footerShows(list, R.id.load_more_load_end_view));
        assertEquals("Bob", text(row(list, 2), R.id.microssm_id_name));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.microssm_id_display_image).getVisibility());
    }

    @Test
    public void newFollowersCanBeFollowedBackAndUnfollowed() throws Exception {
        InteractionAboutMeActivity followers = openHeader(1);
        RecyclerView list = rows(followers, 2);
        assertEquals("Carol", text(row(list, 0), R.id.microssm_id_name));
        assertEquals("Follow back", text(row(list, 0), R.id.microssm_id_follow));
        assertEquals("Following", text(row(list, 1), R.id.microssm_id_follow));

        tap(row(list, 0).findViewById(R.id.microssm_id_follow));
        await(() -> "Following".equals(text(row(list, 0), R.id.microssm_id_follow)));
        tap(row(list, 1).findViewById(R.id.microssm_id_follow));
        await(() -> "Follow back".equals(text(row(list, 1), R.id.microssm_id_follow)));

        // Reopening the activity with the same intent shows that both follow toggles were stored
        // on the server, not only redrawn on the row.
        RecyclerView again = rows(open(InteractionAboutMeActivity.class, followers.getIntent()), 2);
        assertEquals("Following", text(row(again, 0), R.id.microssm_id_follow));
        assertEquals("Follow back", text(row(again, 1), R.id.microssm_id_follow));
    }

    @Test
    public void theLikersOfAPostAndAPostNobodyLiked() throws Exception {
        startHomeAsAlice();
        // Post 1 has one liker. Post 2 has none, so its list shows the empty tips instead of rows.
        AppRouter.openInteractionAboutMe(1);
        assertEquals("Bob", text(row(rows(followTo(InteractionAboutMeActivity.class), 1), 0), R.id.microssm_id_name));

        AppRouter.openInteractionAboutMe(2);
        InteractionAboutMeActivity nobody = followTo(InteractionAboutMeActivity.class);
        await(() -> nobody.getTipsLayout().getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet", text(nobody.getTipsLayout(), R.id.m_microbaselib_id_tips_text));
    }
}
