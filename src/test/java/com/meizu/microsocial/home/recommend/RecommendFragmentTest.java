package com.meizu.microsocial.home.recommend;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meizu.microsocial.home.HomeTestCase;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import org.junit.Test;

public class RecommendFragmentTest extends HomeTestCase {

    private RecommendFragment scene(HomeActivity home, String sceneId) throws Exception {
        RecommendFragment[] found = new RecommendFragment[1];
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && sceneId.equals(((RecommendFragment) f).sceneId)) {
                    found[0] = (RecommendFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theWaterfallShowsTheNewestPostsAndLoadsMore() throws Exception {
        HomeActivity home = startHomeAsAlice();
        RecyclerView list = rows(scene(home, "1"), 2);
        assertEquals("Three cats on one wall.", ((TextView) row(list, 0).findViewById(R.id.microssm_id_recommend_title)).getText().toString());
    }
}
