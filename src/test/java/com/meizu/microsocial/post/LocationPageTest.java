package com.meizu.microsocial.post;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.location.LocationActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The page of a post's place with the posts made nearby (/microssm/location_info). */
public class LocationPageTest extends PostTestCase {

    private static List<String> titles(RecyclerView list) {
        TreeMap<Integer, String> texts = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.microssm_id_recommend_title);
            if (title != null) {
                texts.put(list.getChildAdapterPosition(row), title.getText().toString());
            }
        }
        return new java.util.ArrayList<>(texts.values());
    }

    @Test
    public void thePlaceShowsThePostsMadeNearby() throws Exception {
        // as a post's place opens it: the post's id and its place
        AppRouter.openLocationInfo(1, 1, "Harbour Café", "1 Bay Road");
        LocationActivity screen = build(LocationActivity.class, nextStarted());
        assertEquals("Harbour Café", ((TextView) screen.findViewById(R.id.microssm_id_location_name)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        // the list waits for the cover, the first post's picture, which loads in a shown window
        await(() -> titles(list).size() == 2);
        // the post's own place first, then the next nearest; the temple across town is not near
        assertEquals(Arrays.asList("Morning by the sea", "Noodle shop on Fuhua Road"), titles(list));
    }
}
