/*
 * Hosts the detail screen reached through the router path. initViews first lets ARouter fill the
 * annotated fields from the launch extras. It then hands the id, recommend flag and scene id to a
 * single-page pager. Last, it shows the passed title, or a string resource when no title was
 * given.
 */
package com.meizu.microsocial.detail;

import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microlib.base.TitleBarActivity;
import com.meizu.microssm.R;

@Route(path = "/microssm/detail")
public class DetailActivity extends TitleBarActivity {
    @Autowired(name = "id")
    public int targetId;

    @Autowired(name = "title")
    public String title;

    @Autowired(name = "recommend")
    public boolean recommend;

    @Autowired(name = "scene_id")
    public String sceneId;

    @Override
    protected void initViews() {
        // Must run before the adapter is built; otherwise targetId, recommend and sceneId still
        // hold their defaults (0, false, null) when they are handed to the pager.
        ARouter.getInstance().inject(this);
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), targetId, recommend, sceneId);
        final ViewPager pager = findViewById(R.id.microssm_id_home_viewpager);
        // If the layout has no pager with this id, the adapter is never attached, but the title is
        // still shown.
        if (null != pager){
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(adapter);
        }
        String title = this.title;
        if (null == title){
            title = getString(R.string.microssm_recommend);
        }
        showTitle(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_detail_layout;
    }
}
