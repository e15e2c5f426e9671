/*
 * Tests the comment screen end to end. It is reached from a post's detail list or straight from
 * the comment route, and driven by taps, long presses and input popups. Results are checked both
 * on screen and against the server's comment list through listed. The first test writes, likes,
 * unlikes and deletes a comment. The second checks that the empty-list tips state does not stop a
 * later comment from showing.
 */
package com.meizu.microsocial.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.comment.CommentActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CommentPageTest extends DetailTestCase {

    @Test
    public void theCommentsPageFromTheDetailListCommentsLikesAndDeletes() throws Exception {
        signUp("abc123");
        // Opening the detail route with id 1 and following the started DetailActivity gives the
        // list with the post's comment preview. Tapping the comment layout around that text then
        // opens CommentActivity.
        ARouter.getInstance().build("/microssm/detail").withInt("id", 1).navigation();
        DetailActivity detail = follow(DetailActivity.class);
        await(() -> shows(detail, "What a view!"));
        tap(around(detail.getWindow().getDecorView(), "What a view!", R.id.microssm_id_comment_layout));
        CommentActivity screen = follow(CommentActivity.class);
        await(() -> shows(screen, "What a view!"));
        assertTrue(shows(screen, "Thanks, Bob"));

        tap(screen.findViewById(R.id.microssm_id_edit));
        send(screen, "Lovely light");
        await(() -> shows(screen, "Lovely light"));
        // listed asks the server as a guest, so this shows the comment was stored under post 1,
        // not only drawn on screen.
        assertTrue(listed(1, "Lovely light") != null);

        // like Bob's comment, then take the like back
        tap(around(screen.getWindow().getDecorView(), "What a view!", R.id.microssm_id_comment_root)
                .findViewById(R.id.microssm_id_recommend_favourite));
        // around climbs from the text to its comment_root, so the favourite button is the one in
        // that comment's row. likeCount going to 1 here and back to 0 after the second tap shows
        // that the button toggles the like.
        await(() -> listed(1, "What a view!").getIntValue("likeCount") == 1);
        tap(around(screen.getWindow().getDecorView(), "What a view!", R.id.microssm_id_comment_root)
                .findViewById(R.id.microssm_id_recommend_favourite));
        await(() -> listed(1, "What a view!").getIntValue("likeCount") == 0);

        // delete one's own comment from its long-press menu
        around(screen.getWindow().getDecorView(), "Lovely light", R.id.microssm_id_comment_root).performLongClick();
        // The long press opens a menu dialog whose "Delete" entry opens a confirmation
        // AlertDialog. getLatestDialog returns each in turn, so the positive button tapped next
        // belongs to the confirmation.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> !shows(screen, "Lovely light"));
        // Both checks are needed: the server no longer lists the comment, and the screen no longer
        // draws it.
        assertNull(listed(1, "Lovely light"));
        assertFalse(shows(screen, "Lovely light"));
    }

    /** A comment written after the last one was deleted shows in the list again. */
    @Test
    public void aCommentAfterTheLastOneWasDeletedShows() throws Exception {
        signUp("abc123");
        // The comment route is opened directly for post 3, with no detail screen under it.
        ARouter.getInstance().build("/microssm/comment").withInt("content_id", 3).navigation();
        CommentActivity screen = follow(CommentActivity.class);
        View list = screen.findViewById(R.id.microssm_id_recyclerview);
        // The tips layout is visible while the post has no comments, so the test waits for it
        // before writing.
        await(() -> screen.getTipsLayout().getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.microssm_id_edit));
        send(screen, "Nice cats");
        await(() -> shows(list, "Nice cats"));
        around(list, "Nice cats", R.id.microssm_id_comment_root).performLongClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting the only comment brings the tips state back, which is the case under test: the
        // next comment must still reach the list.
        await(() -> listed(3, "Nice cats") == null && screen.getTipsLayout().getVisibility() == View.VISIBLE);

        tap(screen.findViewById(R.id.microssm_id_edit));
        send(screen, "Still nice");
        await(() -> shows(list, "Still nice"));
    }
}
