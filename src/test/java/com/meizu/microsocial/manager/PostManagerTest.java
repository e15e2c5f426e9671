/*
 * Drives the moderator's post management screen the way a user reaches it: sign in, open plate 1,
 * wait for a post's row, open that row's menu, choose "Manage", then follow the activity the plate
 * started. The pick helper chooses a tab, waits for that tab's option to show in the options list,
 * taps it and submits with the post button. A success toast and a finishing manager confirm each
 * action. The first test runs three actions on one post and then reopens the plate to check what
 * the server kept. The other two tests check that review lowers the post count and that a
 * non-moderator is refused.
 */
package com.meizu.microsocial.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.plate.PlateCoreActivity;
import com.meizu.microsocial.plate.PlateTestCase;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.List;

/** The moderator's post management (job 5.4), opened from a post's menu on the plate page. */
public class PostManagerTest extends PlateTestCase {

    /**
     * Contents of two seed posts on plate 1, used as the text that finds each post's row.
     */
    private static final String SEA = "The tide was out at six.", NOODLES = "Cheap, quick and very good.";

    private RecyclerView posts(PlateCoreActivity plate, String awaited) throws Exception {
        RecyclerView list = plate.findViewById(R.id.microssm_id_recyclerview_content);
        // Rows arrive after the adapter is set, so the wait needs both an adapter and the awaited
        // post text among the laid-out rows; looking up a row before that would miss it.
        await(() -> list.getAdapter() != null && texts(laidOut(list)).contains(awaited));
        return list;
    }

    /** Opens the plate page and the manager from the menu of that post. */
    private PostManagerActivity manage(String post) throws Exception {
        RecyclerView list = posts(openPlate(1, "Zhuhai life"), post);
        // The more button inside the post's row opens the post menu that holds the "Manage" entry.
        tap(row(list, post).findViewById(R.id.microssm_id_title_more));
        choose("Manage");
        return follow(PostManagerActivity.class);
    }

    /** Picks the option on the tab and submits it. */
    private void pick(PostManagerActivity manager, int tab, String option) throws Exception {
        // The tab decides what the options list holds, so the wait below keeps the tap from
        // landing on rows left from the previous tab.
        tap(manager, tab);
        RecyclerView options = manager.findViewById(R.id.options);
        await(() -> texts(laidOut(options)).contains(option));
        tap(row(options, option));
        // Nothing is sent until R.id.post is tapped; choosing an option only marks it.
        tap(manager, R.id.post);
    }

    private void showsUnderTag(PlateCoreActivity plate, String tag, String post) throws Exception {
        // Tapping a tag in the top list filters the plate's posts, and posts() then waits for the
        // given post to appear under that filter.
        tap(row(plate.findViewById(R.id.microssm_id_recyclerview_top), tag));
        posts(plate, post);
    }

    @Test
    public void digestsMovesAndUnsticksAPostWhichTheNextReadsShow() throws Exception {
        signIn("13800000001", "alice123");
        PostManagerActivity manager = manage(SEA);
        // The header names the post's author, and the content view shows the post's title, not its
        // body text.
        assertEquals("管理@Alice的轻帖文章", text(manager, R.id.user_des));
        assertEquals("Morning by the sea", text(manager, R.id.content));
        pick(manager, R.id.status, "设为精华");
        assertEquals("操作成功", awaitToast());
        // A successful action closes the manager, so each later step opens a fresh one with
        // manage(SEA).
        assertTrue(manager.isFinishing());

        // Moves the post to the Food tag; the plate check at 72 depends on it.
        pick(manage(SEA), R.id.tag, "Food");
        assertEquals("操作成功", awaitToast());
        // stuck and now digested: the status tab offers to undo both
        pick(manage(SEA), R.id.status, "取消置顶");
        // After this the post is no longer stuck, so the reread below must not show the "Top"
        // label.
        assertEquals("操作成功", awaitToast());

        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        posts(plate, SEA);
        // Reopening the plate reads from the server, so the missing "Top" proves the unstick was
        // stored, not only shown.
        assertFalse(texts(laidOut(plate.findViewById(R.id.microssm_id_recyclerview_content))).contains("Top"));
        showsUnderTag(plate, "Digest", SEA);
        showsUnderTag(plate, "Food", SEA);
    }

    @Test
    public void sendingToReviewHidesThePostFromOtherReaders() throws Exception {
        signIn("13800000001", "alice123");
        pick(manage(NOODLES), R.id.audit, "置为预审核");
        assertEquals("操作成功", awaitToast());
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        // Polled because the reopened plate loads its count later; two of the plate's three seed
        // posts remain once the noodle post is under review.
        await(() -> "2 posts".equals(text(plate, R.id.microssm_id_viewer_content_count)));
    }

    @Test
    public void aUserWhoIsNotTheModeratorIsRefused() throws Exception {
        signIn("13800000002", "bob12345");
        // Bob's menu never offers "Manage", so the manager is opened straight through the app's
        // router with arguments for his cat post.
        AppRouter.openPostManager("10002", "Bob", null, "3", "", "Three cats on one wall.", "1", null);
        PostManagerActivity manager = follow(PostManagerActivity.class);
        // Tapping a tab already asks the server, and the refusal arrives as a toast.
        tap(manager, R.id.status);
        assertEquals("Only the plate's moderators may manage its posts", awaitToast());
        pick(manager, R.id.status, "设为精华");
        assertEquals("Only the plate's moderators may manage its posts", awaitToast());
        // Unlike the success path at 60, a refused submit leaves the manager open.
        assertFalse(manager.isFinishing());
    }
}
