/*
 * Checks the home screen's following tab, signed in and signed out. Each test starts the program,
 * swipes to the tab, and polls with await until the feed fragment's list or tips layout reaches
 * the expected state. It then asserts on what is shown or taps. Where a tap leaves the screen,
 * routedTo waits for the recorded ARouter navigation to that path.
 */
package com.meizu.microsocial.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.microsocial.detail.recommendlist.RecommendListFragment;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import org.junit.Test;

/** The home screen's following tab: the posts of the users one follows, or a tip to sign in. */
public class FollowingFeedTest extends HomeTestCase {

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string exactly. Only
     * a ViewGroup has children to visit, so the loop condition also ends the recursion at leaf
     * views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signedInTheTabShowsThePostsOfTheFollowedUsers() throws Exception {
        // Alice follows Bob
        HomeActivity home = startHomeAsAlice();
        swipeTo(home, "Following");
        RecyclerView feed = rows(page(home, RecommendListFragment.class), 1);
        // The feed fills asynchronously, so each poll lays the list out again before searching.
        // Without that, rows bound since the last layout would have no views to find.
        await(() -> {
            layOut(feed);
            return shows(feed, "Noodle shop on Fuhua Road");
        });
    }

    @Test
    public void aFollowedTopicsTileOpensTheTopic() throws Exception {
        HomeActivity home = startHomeAsAlice();
        swipeTo(home, "Following");
        RecyclerView feed = rows(page(home, RecommendListFragment.class), 1);
        // A one-element array, because the lambda can only capture effectively final locals; it
        // carries the tile list out of await so it can be tapped.
        RecyclerView[] tiles = new RecyclerView[1];
        await(() -> {
            layOut(feed);
            tiles[0] = feed.findViewById(R.id.microssm_id_more_topics);
            return tiles[0] != null && tiles[0].getAdapter().getItemCount() > 1;
        });
        tap(row(tiles[0], 0));
        assertEquals("Rainy days", routedTo("/microssm/topics_more").getExtras().getString("name"));
    }

    @Test
    public void signedOutTheTabAsksToSignIn() throws Exception {
        HomeActivity home = startHome();
        swipeTo(home, "Following");
        RecommendListFragment feed = page(home, RecommendListFragment.class);
        await(() -> feed.getTipsLayout() != null && feed.getTipsLayout().getVisibility() == View.VISIBLE);
        assertEquals("Not logged in", text(feed.getTipsLayout(), R.id.m_microbaselib_id_tips_text));
        tap(feed.getTipsLayout().findViewById(R.id.m_microbaselib_id_to_login));
        routedTo("/login/loginactivity");
    }
}
