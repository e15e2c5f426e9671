/*
 * Gives the detail pager exactly one page. It keeps the id, recommend flag and scene id from
 * construction, and on each getItem builds a fresh fragment through ARouter at the detail-fragment
 * path, with those values as its arguments.
 */
package com.meizu.microsocial.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private int targetId;
    private boolean recommend;
    private String sceneId;

    public DetailPagerAdapter(FragmentManager fm, int targetId, boolean recommend, String sceneId) {
        super(fm);
        this.targetId = targetId;
        this.recommend = recommend;
        this.sceneId = sceneId;
    }

    @Override
    public Fragment getItem(int position) {
        // The keys match the names DetailActivity reads with @Autowired ("id", "recommend",
        // "scene_id"), so the fragment receives the same values the activity was opened with.
        Bundle bundle = new Bundle();
        bundle.putInt("id", targetId);
        bundle.putBoolean("recommend", recommend);
        bundle.putString("scene_id", sceneId);
        // navigation() returns Object, so the route must resolve to a support Fragment; position
        // is not used, because getCount reports a single page.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/microssm/detailfragment").with(bundle).navigation();
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
