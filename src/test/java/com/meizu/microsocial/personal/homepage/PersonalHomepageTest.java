/*
 * Opens Alice's homepage from side-menu entry 1 and waits until the header's nickname reads
 * "Alice", since the header is filled from the server. Tab positions 0 to 2 select the published,
 * liked or favourites, and followed-topics pages. Two of these pages are RecommendFragments told
 * apart by contentType, and tests find each page's fragment with a predicate. Further tests route
 * straight to the page to make the topics load fail and then retry, and walk from the followings
 * list to Bob's page to unfollow and follow him again.
 */
package com.meizu.microsocial.personal.homepage;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microsocial.home.recommend.RecommendFragment;
import com.meizu.microsocial.personal.homepage.topics.FavoriteTopicsFragment;
import com.meizu.microsocial.personal.myfollow.MyFollowActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.Arrays;

/** A user's page from the side menu's "Mine": the header, its three pages, followings and another's page. */
public class PersonalHomepageTest extends PersonalTestCase {

    /**
     * Side-menu entry 1 opens the user's own homepage.
     */
    private PersonalHomepageActivity openMine() throws Exception {
        PersonalHomepageActivity mine = openFromMenu(1, PersonalHomepageActivity.class);
        await(() -> "Alice".equals(text(mine, R.id.microssm_id_nickname)));
        return mine;
    }

    private void selectPage(PersonalHomepageActivity screen, int position) {
        TabLayout tabs = screen.findViewById(R.id.microssm_id_tablayout);
        // Selecting a tab only switches the page; tests then find that page's fragment with
        // page().
        tabs.getTabAt(position).select();
    }

    private String title(RecyclerView list, int position) {
        // Reads the recommend-title view of the row at that position; the row must already be laid
        // out.
        return ((TextView) row(list, position).findViewById(R.id.microssm_id_recommend_title)).getText().toString();
    }

    @Test
    public void ownPageShowsTheHeaderAndThePublishedPosts() throws Exception {
        PersonalHomepageActivity mine = openMine();
        // On one's own page the follow button is hidden and the edit entry shown; Bob's page at
        // 242 reverses this.
        assertEquals(View.GONE, mine.findViewById(R.id.microssm_id_follow).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.microssm_id_personal_edit).getVisibility());
        // contentType 1 marks the published page, and 2 marks the liked and favourites page used
        // below.
        RecommendFragment published = page(mine, RecommendFragment.class, f -> f.contentType == 1);
        RecyclerView list = rows(published, 2);
        assertEquals("Fish market", title(list, 0));
    }

    @Test
    public void favouritesPageSwitchesFromLikedToFavourites() throws Exception {
        PersonalHomepageActivity mine = openMine();
        selectPage(mine, 1);
        // The predicate also waits for the personal_fav switch to exist, because the page's view
        // is built after the fragment is found.
        RecommendFragment liked = page(mine, RecommendFragment.class, f -> f.contentType == 2 && f.getView() != null
                && f.getView().findViewById(R.id.microssm_id_personal_fav) != null);
        // The switch changes the page from liked posts to favourites and reloads the list.
        tap(liked.getView().findViewById(R.id.microssm_id_personal_fav));
        RecyclerView list = rows(liked, 1);
        // Awaited because the favourites come from a new server read after the switch.
        await(() -> "Noodle shop on Fuhua Road".equals(title(list, 0)));
    }

    @Test
    public void followedTopicsPageListsTheTopics() throws Exception {
        PersonalHomepageActivity mine = openMine();
        selectPage(mine, 2);
        FavoriteTopicsFragment topics = page(mine, FavoriteTopicsFragment.class, f -> true);
        RecyclerView list = rows(topics, 1);
        // Alice's three followed topics in the order the server gives them.
        assertEquals(Arrays.asList("Rainy days", "Street food", "Seaside"), texts(list, R.id.microssm_id_title));
        tap(row(list, 2));
        // The third row, "Seaside", routes to the topic page with topics_id 1, which is read from
        // the recorded navigation.
        assertEquals(1, routedTo("/microssm/topics_more").getExtras().getInt("topics_id"));
    }

    /** A failed first load of the followed topics shows the error tips, and a tap on them loads again. */
    @Test
    public void followedTopicsPageShowsAFailedLoadAndRetries() throws Exception {
        signInAsAlice();
        // A one-element array lets the lambda hand the fragment out of withServerDown.
        FavoriteTopicsFragment[] topics = new FavoriteTopicsFragment[1];
        // Everything inside runs with the server unreachable, so the first topics load fails and
        // shows the tips layout.
        withServerDown(() -> {
            PersonalHomepageActivity mine = navigate(ARouter.getInstance().build("/microssm/personal_homepage")
                    .withLong("user_uid", ALICE), PersonalHomepageActivity.class);
            selectPage(mine, 2);
            topics[0] = page(mine, FavoriteTopicsFragment.class, f -> true);
            await(() -> topics[0].getTipsLayout() != null && topics[0].getTipsLayout().getVisibility() == View.VISIBLE);
            assertEquals("Failed to load, tap to retry", text(topics[0].getTipsLayout(), R.id.m_microbaselib_id_tips_text));
        });
        // Tapped after withServerDown returns, so the retry reaches the server and loads.
        tap(topics[0].getTipsLayout());
        // After the retry the list holds the same three topics as a normal first load.
        assertEquals(Arrays.asList("Rainy days", "Street food", "Seaside"), texts(rows(topics[0], 3), R.id.microssm_id_title));
    }

    @Test
    public void anotherUsersPageFromTheFollowingsUnfollowsAndFollows() throws Exception {
        PersonalHomepageActivity mine = openMine();
        // The followings counter on the header opens MyFollowActivity.
        tap(mine, R.id.microssm_id_personal_followings);
        MyFollowActivity followings = follow(MyFollowActivity.class);
        RecyclerView list = followings.findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(list, R.id.microssm_id_nickname).contains("Bob"));
        tap(row(list, R.id.microssm_id_nickname, "Bob"));
        PersonalHomepageActivity bob = follow(PersonalHomepageActivity.class);
        TextView followButton = bob.findViewById(R.id.microssm_id_follow);
        await(() -> "Bob".equals(text(bob, R.id.microssm_id_nickname)) && followButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bob.findViewById(R.id.microssm_id_personal_edit).getVisibility());
        // Alice already follows Bob, so his button starts with the followed text.
        assertEquals(bob.getString(R.string.microssm_followed), followButton.getText().toString());

        // The first tap unfollows and the second follows again; each text change waits for the
        // server's reply, so both are awaited.
        tap(followButton);
        await(() -> bob.getString(R.string.microssm_follow).equals(followButton.getText().toString()));
        tap(followButton);
        await(() -> bob.getString(R.string.microssm_followed).equals(followButton.getText().toString()));
    }
}
