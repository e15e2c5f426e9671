/*
 * Opens the topic list as the post detail does, through /microssm/topics with Alice signed in, and
 * waits until her three followed topics are shown. Tests switch tabs and open a topic's page, and
 * they use a row's long-press menu to stick or unstick a followed topic or to post with it. The
 * list of the tab on screen comes from tabList in TopicsTestCase, and followed() reads its titles
 * in adapter order.
 */
package com.meizu.microsocial.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.topics.item.TopicsItemFragment;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microsocial.topics.more.TopicsMoreViewActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import flyme.support.v7.widget.y;

/** The topic list with its tabs, opened as the post detail's "more topics" opens it. */
public class TopicsListTest extends TopicsTestCase {

    private TopicsActivity openList() throws Exception {
        signInWith("WX:alice", "WX");
        ARouter.getInstance().build("/microssm/topics").withInt("type", 7).navigation();
        TopicsActivity screen = open(TopicsActivity.class, started());
        await(() -> followed(screen).size() == 3);
        return screen;
    }

    private List<String> followed(TopicsActivity screen) {
        return rows(tabList(screen), R.id.microssm_id_title);
    }

    /** Long-presses the row and returns the menu it opened. */
    private Menu longPress(TopicsActivity screen, int row) throws Exception {
        tabList(screen).getChildAt(row).performLongClick();
        // The menu sits in a private field of TopicsItemFragment, so it is read by reflection from
        // the fragment of the tab on screen.
        Field popup = TopicsItemFragment.class.getDeclaredField("popupMenu");
        popup.setAccessible(true);
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return ((y) popup.get(f)).a();
            }
        }
        // With no fragment marked visible there is no menu, and the caller's use of it fails.
        return null;
    }

    @Test
    public void tabsBrowseTheCategoriesAndATopicOpensItsPage() throws Exception {
        TopicsActivity screen = openList();
        TabLayout tabs = screen.findViewById(R.id.microssm_id_tablayout);
        assertEquals(4, tabs.getTabCount());
        // The list opens on tab 1, whose rows are Alice's three followed topics.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList("Rainy days", "Street food", "Seaside"), followed(screen));

        // The tab strip is the TabLayout's first child; its child 2 is the third tab, which holds
        // four topics.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        await(() -> rows(tabList(screen), R.id.microssm_id_title).size() == 4);
        assertEquals(Arrays.asList("Seaside", "Cats", "Night sky", "Rainy days"), rows(tabList(screen), R.id.microssm_id_title));

        // the hot tab: a page of four, then the last two as the list's end is reached
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        await(() -> rows(tabList(screen), R.id.microssm_id_title).size() == 6);
        assertEquals(Arrays.asList("Seaside", "Street food", "Cats", "Rainy days", "Night sky", "Old town walks"),
                rows(tabList(screen), R.id.microssm_id_title));

        // The third row of the hot tab is "Cats", and its page is opened with id 3 and that name.
        tap(tabList(screen).getChildAt(2));
        Intent page = started();
        assertEquals(TopicsMoreViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("topics_id", 0));
        assertEquals("Cats", page.getStringExtra("name"));
    }

    @Test
    public void stickPutsAFollowedTopicFirstAndUnstickPutsItBack() throws Exception {
        TopicsActivity screen = openList();
        Menu menu = longPress(screen, 2);
        // Row 2 is "Seaside", which is not stuck, so the menu offers stick and hides unstick.
        assertTrue(menu.findItem(R.id.microssm_id_overhead).isVisible());
        assertFalse(menu.findItem(R.id.microssm_id_not_overhead).isVisible());
        menu.performIdentifierAction(R.id.microssm_id_overhead, 0);
        // Sticking moves Seaside from last to first, and the other two keep their order.
        await(() -> followed(screen).get(0).equals("Seaside"));
        assertEquals(Arrays.asList("Seaside", "Rainy days", "Street food"), followed(screen));

        // The menu is fetched again for the new first row; for a stuck topic the stick item is
        // hidden.
        menu = longPress(screen, 0);
        assertFalse(menu.findItem(R.id.microssm_id_overhead).isVisible());
        menu.performIdentifierAction(R.id.microssm_id_not_overhead, 0);
        await(() -> followed(screen).get(0).equals("Rainy days"));
        // Unsticking puts Seaside back at the end, in the order the list had when it opened.
        assertEquals(Arrays.asList("Rainy days", "Street food", "Seaside"), followed(screen));
    }

    @Test
    public void theMenuPostsWithTheTopic() throws Exception {
        TopicsActivity screen = openList();
        // Row 1 is "Street food"; this menu item starts posting with that topic, passed as
        // TopicsData with id 2.
        longPress(screen, 1).performIdentifierAction(R.id.microssm_id_follow, 0);
        TopicsData topic = started().getParcelableExtra("topics_data");
        assertEquals(2, topic.getId());
        assertEquals("Street food", topic.getTitle());
    }
}
