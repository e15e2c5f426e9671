/*
 * Full-screen viewer that shows a list of local images as horizontally swiped pages with a dot
 * indicator. onCreate first lets ARouter fill position and images from the intent, then inflates
 * the layout, sets the window flags and builds the pager, so setupPager always sees the injected
 * values. images is a JSON array parsed into CropImageInfo items for ViewBigPhotoAdapter, and
 * position picks the page shown first.
 */
package com.meizu.microsocial.post.viewBigPhoto;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.microlib.base.BaseActivity;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microssm.R;

import java.util.List;

/**
 * 图片查看器
 */
@Route(path = "/microssm/post_viewbig_photo")
public class ViewBigPhotoActivity extends BaseActivity {

    /**
     * Index of the page to open on; stays 0 when the caller passes none.
     */
    @Autowired(name = "position")
    int position = 0;

    /**
     * JSON array text of CropImageInfo objects, parsed in setupPager.
     */
    @Autowired(name = "images")
    String images;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupPager, which reads position and images.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.microssm_post_image_viewer_layout);
        setupWindow();
        setupPager();
    }

    private void setupPager() {
        RecyclerView pager = findViewById(R.id.microssm_id_pager);
        ScrollingPagerIndicator indicator = findViewById(R.id.microssm_id_indicator);

        // Each array element becomes one page, and the list size also sets the number of indicator
        // dots.
        List<CropImageInfo> imageInfos = JSONObject.parseArray(images, CropImageInfo.class);
        ViewBigPhotoAdapter adapter = new ViewBigPhotoAdapter(imageInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(linearLayoutManager);
        pager.setAdapter(adapter);//RecycleView与Adapter关联

        indicator.setDotCount(imageInfos.size());// 设置指示器数量
        if (position != 0) {//设置指示器当前position
            indicator.setCurrentPosition(position);
        }

        PagerSnapHelper snapHelper = new PagerSnapHelper();// 类似viewpager滑动效果
        indicator.attachToRecyclerView(pager);
        snapHelper.attachToRecyclerView(pager);

        // Jumps to the requested page with zero offset so it fills the screen, e.g. position 2
        // shows the third image first; page 0 is already shown, so it needs no scroll.
        if (position != 0) {
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
            linearLayoutManager.setStackFromEnd(true);
        }
    }

    /**
     * Adjusts window flags for the viewer; it runs after setContentView and before the pager is
     * built.
     */
    private void setupWindow() {
        //全面屏，黑色导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light navigation bar flag is not set, so the icons stay light on the black bar.
            // Both branches set only the fullscreen layout flag and a black navigation bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }
}
