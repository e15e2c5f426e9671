/*
 * Opens plate 1 or 2 through the app's route after sign-in and checks the plate page: the header
 * counts, the tag list, post order under two sorts, tag filters, the post menu, publishing and the
 * empty state. The shown helper reduces the list's laid-out texts to the three seed post contents,
 * so order checks skip labels, titles and sort rows. Bob, who does not moderate the plate, gets a
 * menu without "Manage", and Alice's manage entry must start the manager with the post's id, the
 * plate id and its tags.
 */
package com.meizu.microsocial.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.manager.PostManagerActivity;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microsocial.post.PostActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plate page (job 5.3), opened through the app's route after the start and sign-in. */
public class PlateCoreTest extends PlateTestCase {

    /**
     * Contents of the plate's three seed posts.
     */
    private static final String SEA = "The tide was out at six.", CATS = "Three cats on one wall.", NOODLES = "Cheap, quick and very good.";

    private RecyclerView posts(PlateCoreActivity plate) throws Exception {
        RecyclerView list = plate.findViewById(R.id.microssm_id_recyclerview_content);
        // Waits until at least one seed post shows, not only until the adapter is set.
        await(() -> list.getAdapter() != null && !shown(list).isEmpty());
        return list;
    }

    private void tapTag(PlateCoreActivity plate, String name) {
        tap(row(plate.findViewById(R.id.microssm_id_recyclerview_top), name));
    }

    /** The seed posts' contents that the list shows, in order. */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>(texts(laidOut(list)));
        // retainAll keeps the list's order and drops any text that is not a seed post's content.
        out.retainAll(Arrays.asList(SEA, CATS, NOODLES));
        return out;
    }

    @Test
    public void headerTagsSortAndLoadMore() throws Exception {
        signIn("13800000002", "bob12345");
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        RecyclerView list = posts(plate);
        assertEquals("Zhuhai life", text(plate, R.id.microssm_id_plate_name_visible));
        // The count covers all three seed posts.
        assertEquals("3 posts", text(plate, R.id.microssm_id_viewer_content_count));
        // The header tags are All, Digest and the plate's own four tags.
        assertEquals(Arrays.asList("All", "Digest", "Photos", "Food", "Events", "Archive"),
                texts(laidOut(plate.findViewById(R.id.microssm_id_recyclerview_top))));
        // the stuck post heads the page; then newest reply first, a page of two and the next on load more
        assertEquals(Arrays.asList("Top", "Morning by the sea"), texts(list).subList(0, 2));
        // The third post comes with load more, so the full list is awaited.
        await(() -> shown(list).equals(Arrays.asList(SEA, CATS, NOODLES)));

        // The sort control sits in the row that shows the current sort, "Newest replies".
        tap(row(list, "Newest replies").findViewById(R.id.microssm_id_plate_sort_layout));
        choose("Newest posts");
        // By newest post the order is cats, noodles, sea, unlike the newest-reply order above.
        await(() -> shown(list).equals(Arrays.asList(CATS, NOODLES, SEA)));

        tapTag(plate, "Digest");
        // Each tag shows only its seed post: the cat post is in Digest and the noodle post in
        // Food.
        await(() -> shown(list).equals(Arrays.asList(CATS)));
        tapTag(plate, "Food");
        await(() -> shown(list).equals(Arrays.asList(NOODLES)));
    }

    @Test
    public void postMenuPublishingAndOpeningAPost() throws Exception {
        signIn("13800000002", "bob12345");
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        RecyclerView list = posts(plate);
        // not a moderator of this plate: no manage entry
        tap(row(list, CATS).findViewById(R.id.microssm_id_title_more));
        assertEquals(Arrays.asList("Report", "Collect"), texts(menu()));
        choose("Collect");
        // The toast text is the success message for the collect action.
        assertEquals("收藏成功", awaitToast());

        tap(row(list, CATS));
        // Only the started activity's class is checked; the plate stays open.
        assertEquals(SingleDetailActivity.class.getName(), started().getComponent().getClassName());
        tap(plate, R.id.microssm_id_publish);
        assertEquals(PostActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aModeratorManagesAPostWithItsTagPicked() throws Exception {
        signIn("13800000001", "alice123");
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        RecyclerView list = posts(plate);
        await(() -> shown(list).contains(NOODLES));
        tap(row(list, NOODLES).findViewById(R.id.microssm_id_title_more));
        choose("Manage");
        Intent manager = started();
        assertEquals(PostManagerActivity.class.getName(), manager.getComponent().getClassName());
        // contentId "2" is the noodle post, and forum_id "1" is this plate.
        assertEquals("2", manager.getStringExtra("contentId"));
        assertEquals("1", manager.getStringExtra("forum_id"));
        List<PlateTagData> tags = manager.getParcelableArrayListExtra("forum_tag_list");
        assertEquals(4, tags.size());
        // The four tags are the header's tags without All and Digest, and Food at index 1 is
        // marked selected, the noodle post's tag.
        assertTrue(tags.get(1).getName().equals("Food") && tags.get(1).isSelected());
    }

    @Test
    public void followingThePlateCountsOnTheNextRead() throws Exception {
        signIn("13800000001", "alice123");
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        posts(plate);
        tap(plate, R.id.microssm_id_follow);
        // Each poll opens the plate again, so the count comes from a fresh server read.
        await(() -> text(openPlate(1, "Zhuhai life"), R.id.microssm_id_viewer_follow_count).equals("2 followers"));
    }

    @Test
    public void aClosedPlateOffersNoPublishing() throws Exception {
        signIn("13800000002", "bob12345");
        PlateCoreActivity plate = openPlate(2, "Night market");
        // A closed plate shows this introduction text and hides the publish button.
        await(() -> "Closed to new posts".equals(text(plate, R.id.microssm_id_plate_introduce)));
        assertEquals(View.GONE, plate.findViewById(R.id.microssm_id_publish).getVisibility());
    }

    @Test
    public void anEmptyTagShowsTheEmptyPage() throws Exception {
        signIn("13800000002", "bob12345");
        PlateCoreActivity plate = openPlate(1, "Zhuhai life");
        RecyclerView list = posts(plate);
        await(() -> shown(list).size() == 3); // tags are not taken while a page loads
        tapTag(plate, "Events");
        // The empty page uses the shared tips layout.
        await(() -> plate.findViewById(R.id.m_microbaselib_id_tips_layout).getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet", text(plate, R.id.m_microbaselib_id_tips_text));
        // The posts of the previous tag are cleared and not left under the empty page.
        assertTrue(shown(list).isEmpty());
    }
}
