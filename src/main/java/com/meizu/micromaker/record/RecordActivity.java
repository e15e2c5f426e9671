/*
 * Hosts the record screen, with a back button plus a TabLayout over a NoSlideViewpager holding two
 * tabs, product records and article records. Each tab is a TabItem with an ARouter path that
 * matches the @Route of GoodsRecordFragment or ArticleRecordFragment. TabPagerAdapter builds the
 * pages from that list.
 */
package com.meizu.micromaker.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.meizu.baselib.mvp.BaseActivity;
import com.meizu.microlib.ui.NoSlideViewpager;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录界面
 */
public class RecordActivity extends BaseActivity {

    /**
     * Filled by setupTabs, and each call appends to it, so setupTabs must run only once per
     * activity instance.
     */
    private List<TabPagerAdapter.TabItem> tabs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(MakerResources.Layout2.m_maker_activity_record);

        findViewById(MakerResources.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupTabs();
    }

    NoSlideViewpager viewPager;

    void setupTabs() {

        tabs.add(new TabPagerAdapter.TabItem("/micromaker/record/good", "产品记录"));
        tabs.add(new TabPagerAdapter.TabItem("/micromaker/record/article", "文章记录"));

        TabLayout tabLayout = (TabLayout) findViewById(MakerResources.Id.microssm_id_home_tablayout);
        viewPager = (NoSlideViewpager) findViewById(MakerResources.Id.microssm_id_home_viewpager);
        viewPager.setPageMargin(90);
        viewPager.setSlide(true);
        viewPager.setInterceptSlidingLeftAndRight(true);
        // A limit of 2 keeps both tab pages in memory when the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(2);

        // setupWithViewPager builds its tabs from the pager's adapter, so it runs after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
