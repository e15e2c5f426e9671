package com.meizu.microsocial.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.plate.more.MorePlateActivity;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * The plates tab of the home screen (job 5.1). The home screen comes with its own issue, so the
 * routed fragment is hosted here in a plain activity, after the program's start and sign-in.
 */
public class PlateHomeTest extends PlateTestCase {

    private RecyclerView openTab() throws Exception {
        Fragment tab = (Fragment) ARouter.getInstance().build("/microssm/plate_home_page").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        await(() -> tab.getView().findViewById(R.id.microssm_id_recyclerview) != null);
        RecyclerView list = tab.getView().findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(laidOut(list)).contains("Recommended"));
        return list;
    }

    @Test
    public void showsMyAndHotPlatesAndPagesThroughRecommendedPosts() throws Exception {
        signIn("13800000001", "alice123");
        RecyclerView list = openTab();
        List<String> shown = texts(list);
        // visited last first; then the most followed; then the plates' newest posts, a page of two
        assertEquals(Arrays.asList("My plates", "Cats", "Zhuhai life", "Hot plates", "More", "Cats", "Zhuhai life"),
                shown.subList(0, 7));
        assertTrue(shown.contains("Three cats on one wall.") && shown.contains("Noodle shop on Fuhua Road"));
        await(() -> texts(laidOut(list)).contains("The tide was out at six."));

        tap(row(list, "Hot plates").findViewById(R.id.microssm_id_hot_plate_more));
        Intent more = started();
        assertEquals(MorePlateActivity.class.getName(), more.getComponent().getClassName());
        assertFalse(more.getBooleanExtra("is_plate_recommend", true));

        tap(row(list, "Noodle shop on Fuhua Road").findViewById(R.id.microssm_id_detail_content));
        assertEquals(SingleDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void likesAndCollectsAPost() throws Exception {
        signIn("13800000002", "bob12345");
        RecyclerView list = openTab();
        tap(row(list, "Three cats on one wall.").findViewById(R.id.microssm_fav_icon));
        assertTrue(texts(row(list, "Three cats on one wall.")).contains("1"));

        tap(row(list, "Three cats on one wall.").findViewById(R.id.microssm_id_title_more));
        choose("Collect");
        assertEquals("收藏成功", awaitToast());

        // what the server now holds: a fresh tab shows the like, the menu offers to uncollect
        RecyclerView again = openTab();
        assertTrue(texts(row(again, "Three cats on one wall.")).contains("1"));
        tap(row(again, "Three cats on one wall.").findViewById(R.id.microssm_id_title_more));
        choose("Uncollect");
        assertEquals("取消成功", awaitToast());
    }
}
