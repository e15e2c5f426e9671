/*
 * Opens the topic picker the way the post screen does. A plain activity navigates to
 * /microssm/topics with topics_model 1 for request 101, and the intent caught from that
 * start-for-result launches TopicsActivity. Tests read the titles of the visible tab, pick a topic
 * by tapping a row or a search result, and then read back the result code and the TopicsData extra
 * that the picker set for its caller.
 */
package com.meizu.microsocial.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The topic picker, opened as the post screen opens it (request 101); its result goes back there. */
public class TopicPickerTest extends TopicsTestCase {

    private TopicsActivity openPicker(int rows) throws Exception {
        signInWith("WX:alice", "WX");
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // navigation(activity, requestCode) starts the route for a result, so the intent lands in
        // the shadow's for-result queue and not among plain starts.
        ARouter.getInstance().build("/microssm/topics").withInt("topics_model", 1).navigation(post, 101);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the captured request; polling stops once it
        // is non-null.
        await(() -> (request[0] = shadowOf(post).getNextStartedActivityForResult()) != null);
        assertEquals(101, request[0].requestCode);
        TopicsActivity screen = open(TopicsActivity.class, request[0].intent);
        // Headers count as rows: with one recent topic, 9 is "Recently used", that topic, "Hot
        // topics" and six hot topics; without recent topics it is 7.
        await(() -> rows(tabList(screen), R.id.microssm_id_title).size() == rows);
        return screen;
    }

    private RecyclerView results(TopicsActivity screen) {
        return screen.findViewById(R.id.microssm_id_search_result_recyclerview);
    }

    private void search(TopicsActivity screen, String text) {
        EditText edit = screen.findViewById(R.id.microssm_id_search_edit);
        edit.setText(text);
        // Advancing the main looper a second after the text changes lets any delayed work queued
        // by typing run before the search key is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private TopicsData picked(TopicsActivity screen) {
        // The result code is checked first, so a cancelled pick fails here and not as a null
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("topics_data");
    }

    @Test
    public void aRecentOrHotTopicIsPickedAndAnEndedOneIsRefused() throws Exception {
        // the topics of earlier posts, as the post screen keeps them
        LoginUtil.puAccountString("topics", "[{\"id\":4,\"title\":\"Night sky\"}]");
        // "Night sky" is listed twice, once as recently used and once among the hot topics.
        TopicsActivity screen = openPicker(9);
        assertEquals(Arrays.asList("Recently used", "Night sky", "Hot topics", "Seaside", "Street food", "Cats",
                "Rainy days", "Night sky", "Old town walks"), rows(tabList(screen), R.id.microssm_id_title));
        // Child 8 is "Old town walks", a topic that has ended: a toast refuses it and the picker
        // stays open.
        tap(tabList(screen).getChildAt(8));
        assertEquals("This topic has ended", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Child 1 is the recently used "Night sky"; its id, 4, comes from the account string saved
        // above.
        tap(tabList(screen).getChildAt(1));
        TopicsData topic = picked(screen);
        assertEquals(4, topic.getId());
        assertEquals("Night sky", topic.getTitle());
    }

    @Test
    public void aSearchedTopicIsPicked() throws Exception {
        TopicsActivity screen = openPicker(7);
        // "STREET" in capitals still finds "Street food", so topic search ignores letter case; its
        // id is 2.
        search(screen, "STREET");
        await(() -> rows(results(screen), R.id.microssm_id_title).size() == 1);
        assertEquals("Street food", rows(results(screen), R.id.microssm_id_title).get(0));
        tap(results(screen).getChildAt(0));
        assertEquals(2, picked(screen).getId());
    }

    @Test
    public void aSearchWithNoResultSaysSo() throws Exception {
        TopicsActivity screen = openPicker(7);
        search(screen, "volcano");
        await(() -> screen.getTipsLayout().isShown());
        assertEquals(screen.getString(com.meizu.microlib.R.string.m_microbaselib_no_search_content),
                ((TextView) screen.getTipsLayout().findViewById(R.id.m_microbaselib_id_tips_text)).getText().toString());
        // When the tip shows, the results adapter holds no items.
        assertEquals(0, results(screen).getAdapter().getItemCount());
    }

    @Test
    public void backReturnsNoTopic() throws Exception {
        TopicsActivity screen = openPicker(7);
        // Back ends the picker with RESULT_CANCELED and no result intent, so the post screen gets
        // no topic.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
