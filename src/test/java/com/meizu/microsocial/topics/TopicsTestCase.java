package com.meizu.microsocial.topics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meizu.micrologin.LoginTestCase;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Shared steps of the topic screens' tests, on a screen tall enough to lay out a whole page of
 * rows. Seed: Alice (WX:alice) follows Seaside, Street food and Rainy days; Bob (QQ:bob) follows
 * Street food and Cats; Seaside has five posts.
 */
@Config(qualifiers = "h1200dp")
public abstract class TopicsTestCase extends LoginTestCase {

    /** The texts of the list's laid-out rows under that id, in adapter order. */
    static List<String> rows(RecyclerView list, int id) {
        TreeMap<Integer, String> texts = new TreeMap<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(id);
            if (text != null && row.getVisibility() == View.VISIBLE) {
                texts.put(list.getChildAdapterPosition(row), text.getText().toString());
            }
        }
        return new ArrayList<>(texts.values());
    }

    /** The list of the tab on screen. */
    static RecyclerView tabList(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(com.meizu.microssm.R.id.microssm_id_recyclerview);
            }
        }
        return null;
    }
}
