/*
 * Tests the plates tab of the home screen under Robolectric, starting from a real sign-in. Each
 * test gets a HomeActivity from signIn, then calls openTab to switch the home pager to the plates
 * page. openTab waits until the plate fragment's list has loaded its feed. The tests then read the
 * list's texts, tap views in its rows, and check which screen each tap starts. Likes and
 * collections are made on one screen and then checked on a newly opened home screen.
 */
package com.meizu.microsocial.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.meizu.microsocial.plate.more.MorePlateActivity;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.plate.page.PlateHomeFragment;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The plates tab of the home screen (job 5.1), after the program's start and sign-in. */
public class PlateHomeTest extends PlateTestCase {

    /**
     * Page 2 of the home pager is where the PlateHomeFragment is found. The fragment is attached
     * some time after the switch, so it is polled for rather than looked up once.
     */
    private RecyclerView openTab(HomeActivity home) throws Exception {
        ((ViewPager) home.findViewById(R.id.microssm_id_home_viewpager)).setCurrentItem(2);
        // A one-element array lets the await lambda hand the fragment it found back to this
        // method.
        Fragment[] tab = new Fragment[1];
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof PlateHomeFragment && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null && tab[0].getView().findViewById(R.id.microssm_id_recyclerview) != null;
        });
        RecyclerView list = tab[0].getView().findViewById(R.id.microssm_id_recyclerview);
        // The "Recommended" heading shows only once the feed has loaded, and its rows are bound
        // only after laidOut measures the list.
        await(() -> texts(laidOut(list)).contains("Recommended"));
        return list;
    }

    @Test
    public void showsMyAndHotPlatesAndPagesThroughRecommendedPosts() throws Exception {
        RecyclerView list = openTab(signIn("13800000001", "alice123"));
        List<String> shown = texts(list);
        // visited last first; then the most followed; then the plates' newest posts, a page of two
        assertEquals(Arrays.asList("My plates", "Cats", "Zhuhai life", "Hot plates", "More", "Cats", "Zhuhai life"),
                shown.subList(0, 7));
        assertTrue(shown.contains("Three cats on one wall.") && shown.contains("Noodle shop on Fuhua Road"));
        // This later post is awaited rather than asserted, because it arrives only as further
        // recommended posts load after the first page of two.
        await(() -> texts(laidOut(list)).contains("The tide was out at six."));

        tap(row(list, "Hot plates").findViewById(R.id.microssm_id_hot_plate_more));
        Intent more = started();
        assertEquals(MorePlateActivity.class.getName(), more.getComponent().getClassName());
        // The default passed is true, so a missing extra fails this check just as a true value
        // would.
        assertFalse(more.getBooleanExtra("is_plate_recommend", true));

        tap(row(list, "Noodle shop on Fuhua Road").findViewById(R.id.microssm_id_detail_content));
        assertEquals(SingleDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void likesAndCollectsAPost() throws Exception {
        // A second user signs in here, so the like count begins at zero and one tap makes it "1".
        RecyclerView list = openTab(signIn("13800000002", "bob12345"));
        tap(row(list, "Three cats on one wall.").findViewById(R.id.microssm_fav_icon));
        assertTrue(texts(row(list, "Three cats on one wall.")).contains("1"));

        tap(row(list, "Three cats on one wall.").findViewById(R.id.microssm_id_title_more));
        // choose waits for the popup menu and for its entries to be rebuilt once the collected
        // state is known.
        choose("Collect");
        assertEquals("收藏成功", awaitToast());

        // what the server now holds: a fresh tab shows the like, the menu offers to uncollect
        RecyclerView again = openTab(open(HomeActivity.class));
        assertTrue(texts(row(again, "Three cats on one wall.")).contains("1"));
        tap(row(again, "Three cats on one wall.").findViewById(R.id.microssm_id_title_more));
        choose("Uncollect");
        assertEquals("取消成功", awaitToast());
    }
}
