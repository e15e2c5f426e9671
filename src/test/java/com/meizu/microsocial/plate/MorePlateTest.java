/*
 * Opens the more-plates screen through the app router, either hot plates or the user's history,
 * and waits for the list to hold more than one item. The hot test has Bob follow one plate and
 * unfollow another. A freshly opened screen must then show both changes, which proves the server
 * kept them. The history test visits plate 2 and expects the plates ordered by last visit, the
 * oldest one arriving with the second page.
 */
package com.meizu.microsocial.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.plate.more.MorePlateActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.List;

/** More plates (job 5.2): the hot plates or the user's history, with follow and unfollow. */
public class MorePlateTest extends PlateTestCase {

    private MorePlateActivity open(boolean history) throws Exception {
        AppRouter.openPlateMore(history);
        MorePlateActivity screen = follow(MorePlateActivity.class);
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        // More than one item means the first page has arrived, not only an empty adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return screen;
    }

    private static RecyclerView list(MorePlateActivity screen) {
        return laidOut(screen.findViewById(R.id.microssm_id_recyclerview));
    }

    private static String followState(RecyclerView list, String plate) {
        // The follow view's first text is its state, "Follow" or "Following".
        return texts(row(list, plate).findViewById(R.id.microssm_id_follow)).get(0);
    }

    @Test
    public void hotPlatesPageOnAndFollowAndUnfollowLastOnTheServer() throws Exception {
        signIn("13800000002", "bob12345");
        RecyclerView hot = list(open(false));
        // most followed first, two a page, the third on load more
        await(() -> texts(laidOut(hot)).contains("Night market"));
        List<String> shown = texts(hot);
        assertTrue(shown.toString(), shown.indexOf("Cats") < shown.indexOf("Zhuhai life")
                && shown.indexOf("Zhuhai life") < shown.indexOf("Night market"));

        // Bob starts out following "Cats" but not "Night market", so the two taps test both
        // directions.
        tap(row(hot, "Night market").findViewById(R.id.microssm_id_follow));
        await(() -> followState(hot, "Night market").equals("Following"));
        tap(row(hot, "Cats").findViewById(R.id.microssm_id_follow));
        await(() -> followState(hot, "Cats").equals("Follow"));

        // A new screen loads from the server, so the asserts below read stored follow states.
        RecyclerView again = list(open(false));
        await(() -> texts(laidOut(again)).contains("Cats"));
        assertEquals("Following", followState(again, "Night market"));
        assertEquals("Follow", followState(again, "Cats"));
    }

    @Test
    public void historyListsTheVisitedPlatesLastVisitedFirst() throws Exception {
        signIn("13800000001", "alice123");
        // Visiting "Night market" moves it to the front of Alice's history.
        openPlate(2, "Night market");
        MorePlateActivity screen = open(true);
        assertEquals("My plates", text(screen, R.id.m_microbaselib_id_titlebar_title));
        // With two plates a page, "Zhuhai life" shows only after load more.
        await(() -> texts(list(screen)).contains("Zhuhai life")); // the second page
        List<String> shown = texts(list(screen));
        assertTrue(shown.toString(), shown.indexOf("Night market") < shown.indexOf("Cats")
                && shown.indexOf("Cats") < shown.indexOf("Zhuhai life"));
    }
}
