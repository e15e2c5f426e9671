/*
 * Tests the detail list opened at its route. The requested post shows with other posts after it. A
 * comment written from a post's own row reaches that row once the list screen resumes.
 */
package com.meizu.microsocial.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.comment.CommentActivity;
import com.meizu.microssm.R;

import org.junit.Test;

public class DetailListTest extends DetailTestCase {

    @Test
    public void theDetailLinkShowsThePostFollowedByTheOthersInFull() throws Exception {
        signUp("abc123");
        ARouter.getInstance().build("/microssm/detail").withInt("id", 3).withString("title", "Cats").navigation();
        DetailActivity screen = follow(DetailActivity.class);
        // Post 3's text and another post's text both showing means the list holds more than the
        // requested post. The title extra "Cats" must show as well.
        await(() -> shows(screen, "Three cats on one wall.") && shows(screen, "Cheap, quick and very good."));
        assertTrue(shows(screen, "Cats"));
        assertTrue(shows(screen, "What a view!"));
    }

    @Test
    public void aCommentOnAPostWithNoCommentsShowsUnderItInTheList() throws Exception {
        signUp("abc123");
        ARouter.getInstance().build("/microssm/detail").withInt("id", 3).navigation();
        DetailActivity detail = follow(DetailActivity.class);
        await(() -> shows(detail, "Three cats on one wall."));
        // the post's comment button, in the row that shows it
        View row = find(detail.getWindow().getDecorView(), "Three cats on one wall.");
        // The loop climbs parents from the post's text until one holds the talk layout, so the
        // comment button tapped is the one in that post's row.
        while (row.findViewById(R.id.microssm_id_talk_layout) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.microssm_id_talk_layout));
        CommentActivity screen = follow(CommentActivity.class);
        // the comment input opens by itself
        await(() -> popup(screen).findViewById(R.id.microssm_id_edit) instanceof EditText);
        send(screen, "Nice cats");
        await(() -> shows(screen.findViewById(R.id.microssm_id_recyclerview), "Nice cats"));
        // back on the list
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        await(() -> shows(detail, "Nice cats"));
    }
}
