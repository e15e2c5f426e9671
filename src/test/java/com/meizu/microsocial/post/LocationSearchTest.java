/*
 * Tests the screen for choosing a post's place. openSearch taps the post screen's location field
 * and captures the start-for-result request, which must carry request code 102. It then builds the
 * search screen from that request's intent. rows reads the search list's adapter data, giving a
 * header's text or a place's title for each entry. pickRow taps a row and passes the search
 * screen's result back to the post screen. The shared request field means openSearch must run
 * before pickRow.
 */
package com.meizu.microsocial.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.microsocial.post.locationsearch.LocationSearchActivity;
import com.meizu.microsocial.post.locationsearch.PoiSectionEntity;
import com.meizu.microssm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing the post's place in the location search (/microssm/location_search), or none. */
public class LocationSearchTest extends PostTestCase {
    /**
     * Set by each openSearch call; pickRow hands the result back against this same intent.
     */
    private ShadowActivity.IntentForResult request;

    private LocationSearchActivity openSearch(PostActivity screen) throws Exception {
        tap(screen.findViewById(R.id.location));
        request = startedForResult(screen);
        assertEquals(102, request.requestCode);
        // Robolectric records the start but does not run it, so the search screen is built from
        // the recorded intent.
        return Robolectric.buildActivity(LocationSearchActivity.class, request.intent).setup().get();
    }

    /**
     * Reading the adapter's data instead of the views counts every entry, including ones not laid
     * out, and gives headers their header text.
     */
    private static List<String> rows(LocationSearchActivity search) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            PoiSectionEntity entity = (PoiSectionEntity) row;
            rows.add(entity.isHeader ? entity.header : entity.t.getTitle());
        }
        return rows;
    }

    private static void search(LocationSearchActivity search, String keyword) {
        EditText edit = search.findViewById(R.id.search);
        edit.setText(keyword);
        // The keyword is submitted through the keyboard's search action, as a user would submit
        // it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void pickRow(PostActivity screen, LocationSearchActivity search, int row) throws Exception {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // The row index is a child index of the list, so the wait lasts until that many rows have
        // been laid out.
        await(() -> list.getChildCount() > row);
        tap(list.getChildAt(row));
        // The result code and data are whatever the search screen set when the row was tapped, so
        // this also carries the no-location choice.
        shadowOf(screen).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void aSearchedPlaceIsChosenAndNoLocationClearsIt() throws Exception {
        PostActivity screen = openPost();
        locate();
        LocationSearchActivity search = openSearch(screen);
        // the places of the listed kinds within 3 km, nearest first, under the "no location" row
        await(() -> rows(search).size() == 7);
        assertEquals(Arrays.asList("不显示位置", "Harbour Café", "Noodle House", "Central Park"), rows(search).subList(0, 4));

        search(search, "noodle");
        // The keyword narrows the places to those that match, and the no-location row stays at the
        // top.
        await(() -> rows(search).equals(Arrays.asList("不显示位置", "Noodle House")));
        pickRow(screen, search, 1);
        assertEquals("Noodle House", ((TextView) screen.findViewById(R.id.add_location)).getText().toString());

        LocationSearchActivity again = openSearch(screen);
        await(() -> rows(again).size() == 7);
        // Row 0 is the no-location row. The search screen answers it with result code 1, and the
        // post's label goes back to its default text.
        pickRow(screen, again, 0);
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals("Add a location", ((TextView) screen.findViewById(R.id.add_location)).getText().toString());
    }

    @Test
    public void aSearchWithNoPlaceLeavesOnlyNoLocation() throws Exception {
        PostActivity screen = openPost();
        locate();
        LocationSearchActivity search = openSearch(screen);
        await(() -> rows(search).size() == 7);
        search(search, "observatory");
        // A keyword that matches no place leaves the no-location row as the only entry.
        await(() -> rows(search).equals(Arrays.asList("不显示位置")));
    }

    /** Clearing a keyword search shows the nearby places again. */
    @Test
    public void clearingTheSearchShowsTheNearbyPlacesAgain() throws Exception {
        PostActivity screen = openPost();
        locate();
        LocationSearchActivity search = openSearch(screen);
        await(() -> rows(search).size() == 7);
        search(search, "noodle");
        await(() -> rows(search).equals(Arrays.asList("不显示位置", "Noodle House")));
        tap(((ViewGroup) search.findViewById(R.id.edit)).getChildAt(1)); // the Clear button
        // Once the keyword is cleared, the list returns to all seven rows.
        await(() -> rows(search).size() == 7);
    }
}
