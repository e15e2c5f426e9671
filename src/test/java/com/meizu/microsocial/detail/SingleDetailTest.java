/*
 * Tests the single post screen. It shows the post with its comments, replies and topic, sends
 * comments and replies, and turns down empty input. It also reports the server's error when the
 * post is deleted before or after opening. Server state is read back through call, and the
 * comments helper gives a post's commentCount. Where the server must change first, as when
 * deleting a post, a direct signed-in call does it before or while the screen is open.
 */
package com.meizu.microsocial.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microsocial.topics.more.TopicsMoreViewActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SingleDetailTest extends DetailTestCase {

    @Test
    public void aCommentSentOnAPostShowsUnderItAndInTheNextLoad() throws Exception {
        signUp("abc123");
        SingleDetailActivity screen = openPost(1, "What a view!");
        // Besides the text openPost waited for, these seeded texts must all show once the screen
        // has loaded.
        assertTrue(shows(screen, "The tide was out at six."));
        assertTrue(shows(screen, "Thanks, Bob"));
        assertTrue(shows(screen, "Zhuhai life"));
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        // Tapping the fast comment text opens the input popup that send then fills.
        tap(list.findViewById(R.id.microssm_id_fast_comment_text));
        send(screen, "Hello from the sea");
        await(() -> shows(screen, "Hello from the sea"));
        // the text shows in the input as well, so the list is read once the server has the comment
        await(() -> call(null, null, "guest/comment/list?contentId=1&secondary=1&currentPage=0").getJSONObject("data")
                .getJSONObject("posts").getJSONArray("rows").getJSONObject(0).getString("content").equals("Hello from the sea"));
    }

    @Test
    public void aReplyToAReplyCarriesItsParentAndTheReplyItAnswers() throws Exception {
        signUp("abc123");
        SingleDetailActivity screen = openPost(1, "What a view!");
        // the replies shown under Bob's comment open all of them
        tap((android.view.View) find(screen.findViewById(R.id.microssm_id_recyclerview), "Thanks, Bob").getParent());
        await(() -> shows(popup(screen), "Thanks, Bob"));
        tapRow(popup(screen), "Thanks, Bob");
        send(screen, "Me too");
        await(() -> shows(screen, "Me too"));
        // The secondary list for comment 1 has the new reply as row 0. parentId is the top comment
        // (1), replyId the answered reply (2), and replyUid with memberReply name that reply's
        // author.
        JSONObject reply = call(null, null, "guest/comment/list/secondary?id=1&currentPage=0&contentId=1")
                .getJSONObject("data").getJSONObject("comments").getJSONArray("rows").getJSONObject(0);
        assertEquals("Me too", reply.getString("content"));
        assertEquals(1, reply.getIntValue("parentId"));
        assertEquals(2, reply.getIntValue("replyId"));
        assertEquals(10001, reply.getLongValue("replyUid"));
        assertEquals("Alice", reply.getJSONObject("memberReply").getString("nickname"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        signUp("abc123");
        SingleDetailActivity screen = openPost(1, "What a view!");
        // The count is read before sending so it can be compared afterwards.
        int before = comments(1);
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        tap(list.findViewById(R.id.microssm_id_fast_comment_text));
        // Whitespace alone counts as empty: a toast shows and the server's count stays unchanged.
        send(screen, "   ");
        assertEquals("Content cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments(1));
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileReportsTheServersError() throws Exception {
        signUp("abc123");
        SingleDetailActivity screen = openPost(2, "Cheap, quick and very good.");
        // The post is deleted through a direct call signed in as its author, after the screen has
        // loaded it, so the comment input is still offered.
        assertEquals(200, call("13800000002", "bob12345", "muc/content/auth/delete", "id", "2").getIntValue("code"));
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        tap(list.findViewById(R.id.microssm_id_fast_comment_text));
        send(screen, "Cute");
        // The toast carries the server's message and code, and the comment is not added to the
        // list.
        assertEquals("content does not exist (error 2001)", awaitToast());
        assertFalse(shows(screen, "Cute"));
    }

    @Test
    public void aDeletedPostShowsTheErrorInsteadOfTheList() throws Exception {
        signUp("abc123");
        // Post 3 is deleted before it is opened, so the screen shows the error code text in place
        // of the post.
        assertEquals(200, call("13800000001", "alice123", "muc/content/auth/delete", "id", "3").getIntValue("code"));
        AppRouter.openSingleDetail(3, 0, null);
        SingleDetailActivity screen = follow(SingleDetailActivity.class);
        await(() -> shows(screen, "2001"));
        assertFalse(shows(screen, "Three cats on one wall."));
    }

    @Test
    public void aPostsTopicOpensTheTopicsPage() throws Exception {
        // This test does not sign up first.
        SingleDetailActivity screen = openPost(25, "Harbour cat");
        tapText(screen.getWindow().getDecorView(), "Seaside");
        // The topic tap must start the topics page with the topic's id in topics_id.
        Intent topic = started();
        assertEquals(TopicsMoreViewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra("topics_id", 0));
    }

    @Test
    public void theNotifiedCommentIsPinnedAboveNewerOnes() throws Exception {
        // A second comment on post 1 is added by the other seed user before the screen opens, so
        // it is newer than the notified one.
        call("13800000002", "bob12345", "muc/comment/add", "contentId", "1", "content", "Seen it twice",
                "parentId", "0", "replyId", "0", "replyUid", "0");
        signInWith("WX:alice", "1");
        // Alice's notification of Bob's first comment on her post opens it
        AppRouter.openSingleDetail(1, 1, null);
        SingleDetailActivity screen = follow(SingleDetailActivity.class);
        await(() -> shows(screen, "What a view!") && shows(screen, "Seen it twice"));
        List<String> texts = texts(screen);
        // texts collects in layout order, so a smaller index means drawn higher on the screen.
        assertTrue(texts.toString(), texts.indexOf("What a view!") < texts.indexOf("Seen it twice"));
    }

    /**
     * Reads commentCount from the guest detail call for that post.
     */
    private int comments(int post) throws Exception {
        return call(null, null, "guest/content/detail/" + post).getJSONObject("data").getIntValue("commentCount");
    }
}
