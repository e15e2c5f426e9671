/*
 * Opens a topic page through AppRouter.openTopicsMore and the intent it started, then waits for
 * Seaside's five seeded posts before a test reads it. The tests cover the header, the newest and
 * hot orders, following and its count across a reopen, and what a post tap or the post button
 * sends. They also cover the sign-in prompt when following while signed out, the error tip for an
 * unknown id, and the share sheet's copy action. posts() reads title texts through rows(), so only
 * rows that are laid out and visible count.
 */
package com.meizu.microsocial.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.topics.more.TopicsMoreViewActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The topic page (/microssm/topics_more), opened as a topic row or a post's topic opens it. */
public class TopicPageTest extends TopicsTestCase {

    private TopicsMoreViewActivity openPage(int id, String name) throws Exception {
        AppRouter.openTopicsMore(name, id);
        // started() is the intent the router just fired, so the page gets the same extras a real
        // navigation gives it.
        TopicsMoreViewActivity screen = open(TopicsMoreViewActivity.class, started());
        // Waiting for all five posts means the list has also loaded past its first page of four.
        await(() -> posts(screen).size() == 5);
        return screen;
    }

    private RecyclerView list(TopicsMoreViewActivity screen) {
        return screen.findViewById(R.id.microssm_id_recyclerview);
    }

    private java.util.List<String> posts(TopicsMoreViewActivity screen) {
        // rows() orders the titles by adapter position, not by child order, and skips hidden rows.
        return rows(list(screen), R.id.microssm_id_recommend_title);
    }

    @Test
    public void headerPostsInBothOrdersAndFollowing() throws Exception {
        signInWith("QQ:bob", "QQ");
        TopicsMoreViewActivity screen = openPage(1, "Seaside");
        assertEquals("Seaside", text(screen, R.id.microssm_id_title));
        assertEquals("Photos by the sea", text(screen, R.id.microssm_id_message));
        // Bob does not follow Seaside yet, so the single follower is Alice, as seeded.
        assertEquals("1 followers · 3 taking part", text(screen, R.id.microssm_id_other_info));
        // newest first, a page of four, then the fifth as the list's end is reached
        assertEquals(Arrays.asList("Harbour cat", "Fish market", "Shells", "Sunset pier", "Low tide"), posts(screen));

        tap(screen, R.id.microssm_id_sort_topics_hot);
        // Changing the sort reloads the list, so the count is waited on again before the order is
        // read.
        await(() -> posts(screen).size() == 5);
        assertEquals(Arrays.asList("Sunset pier", "Shells", "Harbour cat", "Fish market", "Low tide"), posts(screen));

        assertEquals("Follow", text(screen, R.id.microssm_id_follow));
        tap(screen, R.id.microssm_id_follow);
        await(() -> text(screen, R.id.microssm_id_follow).equals("Following"));
        // A fresh page shows that the follow was kept: the button reads "Following" and the count
        // rises from 1 to 2 with Bob.
        TopicsMoreViewActivity again = openPage(1, "Seaside");
        assertEquals("Following", text(again, R.id.microssm_id_follow));
        assertEquals("2 followers · 3 taking part", text(again, R.id.microssm_id_other_info));
    }

    @Test
    public void aPostOpensItsDetailAndPostingCarriesTheTopic() throws Exception {
        signInWith("QQ:bob", "QQ");
        TopicsMoreViewActivity screen = openPage(1, "Seaside");
        tap(list(screen).getChildAt(1));
        // The tapped post's detail is opened with its content id, 24, as an int extra.
        assertEquals(24, started().getIntExtra("content_id", 0));

        tap(screen, R.id.microssm_id_participate_in);
        // The post button passes the topic to the posting screen as a TopicsData parcelable under
        // "topics_data".
        TopicsData topic = started().getParcelableExtra("topics_data");
        assertEquals(1, topic.getId());
        assertEquals("Seaside", topic.getTitle());
    }

    @Test
    public void followingSignedOutAsksToSignInFirst() throws Exception {
        TopicsMoreViewActivity screen = openPage(1, "Seaside");
        tap(screen, R.id.microssm_id_follow);
        // When signed out, follow starts the login screen, and the button keeps its "Follow" text.
        assertEquals("com.meizu.micrologin.home.LoginActivity", started().getComponent().getClassName());
        assertEquals("Follow", text(screen, R.id.microssm_id_follow));
    }

    @Test
    public void anUnknownTopicShowsTheLoadError() throws Exception {
        // Id 99 matches no seeded topic; the title still shows the name that was passed, while the
        // tips layout carries the 404 load error.
        AppRouter.openTopicsMore("Gone", 99);
        TopicsMoreViewActivity screen = open(TopicsMoreViewActivity.class, started());
        await(() -> screen.getTipsLayout().isShown());
        assertEquals("Gone", text(screen, R.id.microssm_id_title));
        assertEquals("Failed to load (error 404), tap to retry", text(screen, R.id.m_microbaselib_id_tips_text));
    }

    @Test
    public void shareCopiesTheTopicsLink() throws Exception {
        signInWith("QQ:bob", "QQ");
        TopicsMoreViewActivity screen = openPage(1, "Seaside");
        tap(screen, R.id.microssm_id_titlebar_share_icon);
        View operations = screen.getWindow().getDecorView().findViewById(com.meizu.micrologin.R.id.mlogin_id_operation);
        assertNotNull(operations);
        // All three share operations must be laid out before the second one, at index 1, is
        // tapped.
        await(() -> ((ViewGroup) operations).getChildCount() == 3);
        // copying waits for the short link that the share sheet asks for as it opens
        await(() -> {
            // The tap sits inside the polled check, so it is repeated until a toast reports the
            // link was copied.
            tap(((ViewGroup) operations).getChildAt(1));
            return "Link copied".equals(ShadowToast.getTextOfLatestToast());
        });
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the presence of copied text is checked, not the link itself.
        assertFalse(clipboard.getPrimaryClip().getItemAt(0).getText().toString().isEmpty());
    }
}
