/*
 * Checks the scenes of the recommend tab and each scene's waterfall list. scene() finds the
 * RecommendFragment for a scene id among the recommend page's child fragments, and rows() waits
 * until its list holds data. likers() asks the server directly who likes a post, so a like tap is
 * verified on the server rather than on screen.
 */
package com.meizu.microsocial.home.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.meizu.microsocial.home.HomeTestCase;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import org.junit.Test;

/** The recommend tab: its scene tabs and the waterfall of each scene. */
public class RecommendTest extends HomeTestCase {

    /**
     * Polls until a child fragment with that scene id exists; if several match, the last one
     * listed is returned.
     */
    private RecommendFragment scene(HomeActivity home, String sceneId) throws Exception {
        RecommendHomePage host = page(home, RecommendHomePage.class);
        RecommendFragment[] found = new RecommendFragment[1];
        await(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && sceneId.equals(((RecommendFragment) f).sceneId)) {
                    found[0] = (RecommendFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.microssm_id_recommend_title);
    }

    private String likers(int post) throws Exception {
        // currentPage=0 asks for the first page of likers. The rows array comes back as JSON text,
        // so an empty list reads exactly as [].
        return get("guest/like/content/list?currentPage=0&contentId=" + post).getJSONObject("data").getJSONArray("rows").toString();
    }

    @Test
    public void theScenesOfTheAppConfigAreTabsThatShowTheirOwnPosts() throws Exception {
        HomeActivity home = startHome();
        ViewPager scenes = page(home, RecommendHomePage.class).getView().findViewById(R.id.microssm_id_viewpager);
        assertEquals("Recommend", scenes.getAdapter().getPageTitle(0));
        assertEquals("Travel", scenes.getAdapter().getPageTitle(1));
        assertEquals("Food", scenes.getAdapter().getPageTitle(2));
        scenes.setCurrentItem(1);
        RecyclerView travel = rows(scene(home, "2"), 1);
        assertEquals("Morning by the sea", title(travel, 0));
        await(() -> footerShows(travel, R.id.load_more_load_end_view));
        // The Travel scene holds a single post: the end footer shows, and no second page is
        // appended.
        assertEquals(1, size(travel));
    }

    @Test
    public void theWaterfallLoadsMoreUntilTheStreamEndsOpensAPostAndLikesIt() throws Exception {
        HomeActivity home = startHomeAsAlice();
        RecyclerView list = rows(scene(home, "1"), 2);
        assertEquals("Harbour cat", title(list, 0));
        assertEquals("Fish market", title(list, 1));
        // reaching the end of the list loads the next page, until a page brings nothing
        await(() -> {
            // Scrolling to the last item, the footer included, triggers a load-more on every poll
            // until eight posts end the stream.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return size(list) == 8 && footerShows(list, R.id.load_more_load_end_view);
        });
        assertEquals("Morning by the sea", title(list, 7));
        list.scrollToPosition(0);

        tap(row(list, 0).findViewById(R.id.microssm_id_recommend_image));
        Postcard detail = routedTo("/microssm/single_detail");
        assertEquals(25, detail.getExtras().getInt("content_id"));
        assertTrue(detail.getExtras().getBoolean("is_recommend"));

        // The same favourite control toggles. The first tap adds uid 10001 to post 25's likers,
        // and the second empties the list again.
        tap(row(list, 0).findViewById(R.id.microssm_id_recommend_favourite_layout));
        await(() -> likers(25).contains("\"uid\":10001"));
        tap(row(list, 0).findViewById(R.id.microssm_id_recommend_favourite_layout));
        await(() -> likers(25).equals("[]"));
    }

    @Test
    public void aFailedRefreshAndAFailedLoadMoreShowTheirErrorsAndRetry() throws Exception {
        // An array, so the activity started inside the lambda can still be used after it.
        HomeActivity[] home = new HomeActivity[1];
        withServerDown(() -> {
            home[0] = startHome();
            View tips = scene(home[0], "1").getTipsLayout();
            await(() -> tips.getVisibility() == View.VISIBLE);
            assertEquals("Failed to load", text(tips, R.id.m_microbaselib_id_tips_text));
        });
        // the retry is answered before the list takes the answer in, so the load-more that follows
        // it finds the server down
        tap(scene(home[0], "1").getTipsLayout());
        // Gives the retry time to reach the running server before the address is pointed at the
        // closed port again.
        Thread.sleep(1000);
        RecyclerView[] list = new RecyclerView[1];
        withServerDown(() -> {
            list[0] = rows(scene(home[0], "1"), 2);
            assertEquals(2, size(list[0]));
            await(() -> footerShows(list[0], R.id.load_more_load_fail_view));
        });
        // The last adapter item is the failure footer. Tapping it, with the server reachable
        // again, retries the load-more and takes the list from two rows to four.
        tap(row(list[0], list[0].getAdapter().getItemCount() - 1));
        await(() -> size(list[0]) == 4);
    }
}
