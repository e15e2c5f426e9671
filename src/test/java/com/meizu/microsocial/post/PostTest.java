/*
 * Tests writing and publishing a post under Robolectric, driving each step through the screens.
 * openPost signs in and opens the post screen, and locate supplies a position so that nearby
 * places appear as chips. pickTopic and pickImages run the picker screens through their
 * start-for-result requests and feed each result back with receiveResult. After sending, the post
 * is checked by reading the server's topic and nearby lists. The local type helper idles the main
 * looper after each edit, so the screen's reactions have run before the test checks anything.
 */
package com.meizu.microsocial.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cropview.CropSettings;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Writing and publishing a post (/microssm/post). */
public class PostTest extends PostTestCase {

    /** The row of nearby places offered as chips. */
    private static ViewGroup chips(PostActivity screen) {
        return screen.findViewById(R.id.location_points);
    }

    /**
     * Reads the label of the chip at child index i.
     */
    private static String chip(PostActivity screen, int i) {
        return ((TextView) chips(screen).getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    /** Picks the topic through the topic picker, as a user taps it in its hot list. */
    private void pickTopic(PostActivity screen, String title) throws Exception {
        // The topic picker is started for result with request code 101 and built from the recorded
        // intent.
        tap(screen.findViewById(R.id.topic_cl));
        ShadowActivity.IntentForResult request = startedForResult(screen);
        assertEquals(101, request.requestCode);
        TopicsActivity picker = Robolectric.buildActivity(TopicsActivity.class, request.intent).setup().get();
        // A one-element array lets the await lambda keep the list it last found.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            list[0] = tabList(picker);
            for (int i = 0; list[0] != null && i < list[0].getChildCount(); i++) {
                TextView row = list[0].getChildAt(i).findViewById(R.id.microssm_id_title);
                // A match at adapter position 0 is passed over, so only a matching row further
                // down the hot list is tapped.
                if (row != null && title.equals(row.getText().toString()) && list[0].getChildAdapterPosition(list[0].getChildAt(i)) > 0) {
                    // The tap happens inside the wait, so it is made on the first poll in which
                    // the row is bound, and only once.
                    tap(list[0].getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView tabList(TopicsActivity screen) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment that is visible to the user and has a view.
            // Before one is attached it returns null, which pickTopic's loop allows for.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.microssm_id_recyclerview);
            }
        }
        return null;
    }

    @Test
    public void aPostWithTextAnImageATopicAndANearbyPlaceIsPublished() throws Exception {
        String photo = addImage("DCIM", "harbour.jpg", 400, 300, 100);
        PostActivity screen = openPost();
        locate();
        // The five chips appear only after locate's position has been handled.
        await(() -> chips(screen).getChildCount() == 5);
        assertEquals("Harbour Café", chip(screen, 0));

        type(screen, R.id.title, "Harbour at dusk");
        type(screen, R.id.post_content, "Boats coming in.");
        pickImages(screen, photo);
        // The last cell is the add button that pickImages taps, so one picture gives two items;
        // subtracting one counts the pictures.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.images)).getAdapter().getItemCount() - 1);
        pickTopic(screen, "Cats");
        assertEquals("Cats", ((TextView) ((ViewGroup) screen.findViewById(R.id.topics_layout)).getChildAt(0)
                .findViewById(R.id.text)).getText().toString());
        tap(chips(screen).getChildAt(0));
        assertEquals("Harbour Café", ((TextView) screen.findViewById(R.id.add_location)).getText().toString());

        // the crops are cleared from the cache once the post is published
        byte[] crop = Files.readAllBytes(Paths.get(CropSettings.cropInfos.get(photo).getCropPath()));
        tap(screen.findViewById(R.id.send));
        // The screen finishes once the post is sent. The toast and the server are checked only
        // after that.
        await(screen::isFinishing);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());

        // the post is the newest of its topic, with the uploaded picture, and made at the place
        JSONObject post = get("guest/topic/content?topicId=3&sortType=0&currentPage=0").getJSONObject("data")
                .getJSONArray("rows").getJSONObject(0);
        assertEquals("Harbour at dusk", post.getString("title"));
        assertEquals("Boats coming in.", post.getString("content"));
        // The uploaded picture must match the crop byte for byte. The crop was read before sending
        // because it is cleared once the post is published.
        assertArrayEquals(crop,
                download(post.getJSONArray("pics").getJSONObject(0).getString("path")));
        // The new post's id is passed to the nearby query, and the first title it returns must be
        // this post.
        assertEquals("Harbour at dusk", get("guest/content/list/nearby?contentId=" + post.getIntValue("id")
                + "&locationId=0&currentPage=0").getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("title"));
    }

    @Test
    public void anEmptyPostIsNotSent() throws Exception {
        PostActivity screen = openPost();
        type(screen, R.id.post_content, "   ");
        // Whitespace-only content is trimmed to empty on the screen.
        assertEquals("", text(screen, R.id.post_content));
        assertFalse(screen.findViewById(R.id.send).isEnabled());
        // sent anyway (e.g. by the keyboard's accessibility action): the screen's own message
        tap(screen.findViewById(R.id.send));
        // The screen checks the content again when sending and shows its own message instead of
        // sending.
        assertEquals("Content cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUploadThatFailsLeavesThePostOnScreen() throws Exception {
        String photo = addImage("DCIM", "pier.jpg", 300, 300, 100);
        PostActivity screen = openPost();
        type(screen, R.id.post_content, "Never sent");
        pickImages(screen, photo);
        // the session ends before sending: the upload credentials are refused
        LoginUtil.puAccountString(LoginUtil.COOKIE_KEY, "");
        LoginUtil.lastUid = -1;
        tap(screen.findViewById(R.id.send));
        // the sending dialog closes when the upload reports its error
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // The typed text is still there after the failed upload, so nothing is lost.
        assertEquals("Never sent", text(screen, R.id.post_content));
    }

    @Test
    public void leavingWithUnsentTextAsksFirst() throws Exception {
        PostActivity screen = openPost();
        type(screen, R.id.post_content, "Half a thought");
        // Unsent text makes back press ask first instead of closing the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        choose("Leave");
        assertTrue(screen.isFinishing());
    }

    /**
     * Sets the text directly and then idles the main looper, so work the screen posts in response
     * has run before the test checks.
     */
    private void type(PostActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
