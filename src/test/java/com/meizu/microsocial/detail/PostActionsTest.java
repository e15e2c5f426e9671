/*
 * Tests the actions on a single post's screen, each opened through openPost. These are
 * quick-comment phrases, the author's collect and delete menu, following the author, and liking.
 * Each action is tapped in the UI and then checked by asking the server through call, either as a
 * guest or signed in as the acting user. The screen alone does not show whether a change was
 * stored.
 */
package com.meizu.microsocial.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.meizu.microsocial.detail.recommendlist.AutoCommentPool;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

public class PostActionsTest extends DetailTestCase {

    @Test
    public void aQuickCommentPhraseIsSentAsTheComment() throws Exception {
        signUp("abc123");
        SingleDetailActivity screen = openPost(2, "Cheap, quick and very good.");
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        // The fast-comment layout in the post's list opens a popup of phrases. Their texts are
        // read before sending, so the stored comment can be matched against them.
        tap(list.findViewById(R.id.microssm_id_fast_comment_auto_layout));
        ViewGroup phrases = popup(screen);
        List<String> shown = texts(phrases);
        tap(phrases.findViewById(R.id.microssm_id_auto_comment_send));
        // commentCount reaching 1 shows one comment was stored on post 2. Its row is then the
        // first in the list, and its content must be one of the phrases that were shown.
        await(() -> call(null, null, "guest/content/detail/2").getJSONObject("data").getIntValue("commentCount") == 1);
        JSONObject sent = call(null, null, "guest/comment/list?contentId=2&secondary=1&currentPage=0")
                .getJSONObject("data").getJSONObject("posts").getJSONArray("rows").getJSONObject(0);
        assertTrue(shown + " holds " + sent.getString("content"), shown.contains(sent.getString("content")));
        await(() -> shows(screen, sent.getString("content")));
    }

    /** A quick-comment list of one phrase is sent too. */
    @Test
    public void aSinglePhraseIsSentToo() throws Exception {
        signUp("abc123");
        // Calling nextComment until it returns null drains the shared AutoCommentPool, so the
        // single phrase added next is the only one offered.
        while (AutoCommentPool.getInstance().nextComment() != null) { }
        AutoCommentPool.getInstance().addComment(Collections.singletonList("Nice!"));
        SingleDetailActivity screen = openPost(1, "What a view!");
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        tap(list.findViewById(R.id.microssm_id_fast_comment_auto_layout));
        tap(popup(screen).findViewById(R.id.microssm_id_auto_comment_send));
        // listed becomes non-null once the server holds a top-level comment "Nice!" on post 1.
        await(() -> listed(1, "Nice!") != null);
    }

    @Test
    public void theAuthorCollectsAndDeletesTheirPostFromTheMenu() throws Exception {
        signInWith("WX:alice", "WX");
        SingleDetailActivity screen = openPost(3, "Three cats on one wall.");
        // The title's more button opens a menu dialog, and "Collect" is tapped in the latest one.
        // checkFaved, read as the signed-in author, must then report the post as faved.
        tap(screen, R.id.microssm_id_title_more);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Collect");
        await(() -> call("13800000001", "alice123", "muc/content/auth/checkFaved?id=3").getJSONObject("data").getBooleanValue("faved"));

        tap(screen, R.id.microssm_id_title_more);
        // Delete goes through the same menu and then a confirmation AlertDialog, whose positive
        // button is tapped.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Once the post is deleted, the guest detail call answers with code 2001 instead of data,
        // and the screen drops the post's text.
        await(() -> call(null, null, "guest/content/detail/3").getIntValue("code") == Integer.valueOf(2001));
        await(() -> !shows(screen, "Three cats on one wall."));
    }

    @Test
    public void followingTheAuthorFromThePostIsKept() throws Exception {
        String phone = signUp("abc123");
        SingleDetailActivity screen = openPost(1, "What a view!");
        // followed is read as the signed-up user, since the server answers it for the caller. The
        // nickname check confirms that the member followed is the post's author.
        tap(screen, R.id.microssm_id_titlebar_follow);
        await(() -> call(phone, "abc123", "guest/content/detail/1").getJSONObject("data")
                .getJSONObject("member").getBooleanValue("followed"));
        assertEquals("Alice", call(phone, "abc123", "guest/content/detail/1").getJSONObject("data")
                .getJSONObject("member").getString("nickname"));
    }

    @Test
    public void likingAPostAndTakingItBackIsKept() throws Exception {
        String phone = signUp("abc123");
        SingleDetailActivity screen = openPost(1, "What a view!");
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        tap(list.findViewById(R.id.microssm_id_recommend_favourite));
        await(() -> call(phone, "abc123", "guest/content/detail/1").getJSONObject("data").getBooleanValue("liked"));
        // texts runs a layout pass of the list, so the favourite button is found in its row as
        // bound after the first tap.
        texts(screen);
        tap(list.findViewById(R.id.microssm_id_recommend_favourite));
        await(() -> !call(phone, "abc123", "guest/content/detail/1").getJSONObject("data").getBooleanValue("liked"));
    }
}
