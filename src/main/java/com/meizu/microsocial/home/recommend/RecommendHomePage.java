/*
 * Fragment that hosts a tab strip and pager of recommendation lists, one page per scene. initViews
 * reads the scene list from SystemConfigCache, filters it through ensureScenes and builds a
 * RecommendScenePagerAdapter; the tab strip shows only when more than one scene results. onStop or
 * becoming invisible records a stop time, and resuming or becoming visible after a gap of at least
 * five minutes calls onComplete. onComplete asks the pager adapter to pass the back-to-top request
 * to the visible page. Visibility changes also toggle the tab layout of a host HomeActivity.
 */
package com.meizu.microsocial.home.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.microlib.callback.Callback;
import com.meizu.microsocial.common.SystemConfigCache;
import com.meizu.microsocial.data.AppSceneData;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.interfaces.BackToTopCompleteListener;
import com.meizu.microsocial.ui.NoSlideViewpager;
import com.meizu.microsocial.ui.RecommendTabLayout;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/recommend_home_list")
public class RecommendHomePage extends Fragment implements Callback {

    private View rootView;
    private NoSlideViewpager viewPager;
    private RecommendTabLayout tabLayout;
    private RecommendScenePagerAdapter pagerAdapter;

    //处理回顶事件
    private BackToTopCompleteListener backToTopListener;

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs for this fragment when it is not the current page, so only the
        // visible one checks for a refresh.
        if(getUserVisibleHint()){
            refreshOnResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        recordStopTime();
    }

    /**
     * 0 means no stop is recorded. refreshOnResume resets it to 0 on every check, so one stop
     * leads to at most one refresh.
     */
    private long lastStopTime = 0;
    private void recordStopTime(){
        lastStopTime = System.currentTimeMillis();
    }
    private void refreshOnResume(){
        if(0 == lastStopTime){
            //未记录停止时间，不刷新
            return ;
        }
        long offset = System.currentTimeMillis() - lastStopTime;
        long threshold = 5 * 60 * 1000;
        //超过5分钟（5 * 60 * 1000），刷新
        if(threshold <= Math.abs(offset)){
            lastStopTime = 0;
            onComplete();
        }
        else{
            lastStopTime = 0;
        }
    }

    private boolean pendingVisible = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; onComplete then finds pagerAdapter null and does
        // nothing.
        if(isVisibleToUser){
            setHomeTabVisible(pendingVisible);
            refreshOnResume();
        }
        else{
            recordStopTime();
            setHomeTabVisible(false);
        }
    }

    //处理回顶事件
    @Override
    public void onComplete() {
        if(null != pagerAdapter){
            pagerAdapter.backToTop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.microssm_recommend_list_page_fixed_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before the references are dropped, so the AppBarLayout does not
        // keep calling it.
        if(null != appBarLayout){
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        // View references are cleared because the fragment instance can outlive its view;
        // onComplete checks pagerAdapter for null afterwards.
        rootView = null;
        viewPager = null;
        tabLayout = null;
        pagerAdapter = null;
        appBarLayout = null;
        offsetListener = null;
        backToTopListener = null;
    }

    /**
     * 设置首页TabLayout显示隐藏
     */
    private void setHomeTabVisible(boolean visible){
        FragmentActivity act = getActivity();
        if(act instanceof HomeActivity){
            HomeActivity home = (HomeActivity)act;
            home.setTabLayoutVisible(visible);
        }
    }

    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private List<AppSceneData> defaultScenes(){
        List<AppSceneData> scenes = new ArrayList<>();
        AppSceneData item = new AppSceneData();
        item.setName(getString(R.string.microssm_recommend));
        item.setSceneid("1");
        scenes.add(item);

        return scenes;
    }
    private List<AppSceneData> addRecommendScene(@NonNull List<AppSceneData> scenes){
        AppSceneData item = new AppSceneData();
        item.setName(getString(R.string.microssm_recommend));
        item.setSceneid("1");
        scenes.add(0, item);

        return scenes;
    }
    /**
     * Drops null entries and those with an empty name or scene id. If none are left, it returns
     * only the default scene "1"; otherwise that scene is inserted at index 0 of a new list.
     * Example: [A with id "5", B with empty name] becomes [recommend "1", A].
     */
    private List<AppSceneData> ensureScenes(List<AppSceneData> scenes){
        if(null == scenes || 1 > scenes.size()){
            return defaultScenes();
        }

        List<AppSceneData> validScenes = new ArrayList<>();
        for(int i = 0; i < scenes.size(); i ++){
            AppSceneData item = scenes.get(i);
            if(null == item){
                continue;
            }
            if(null == item.getName() || 1 > item.getName().length()){
                continue;
            }
            if(null == item.getSceneid() || 1 > item.getSceneid().length()){
                continue;
            }
            validScenes.add(item);
        }

        return 1 > validScenes.size() ? defaultScenes() : addRecommendScene(validScenes);
    }

    private void initViews(View root){
        if(null == root){
            return ;
        }

        FragmentActivity act = getActivity();
        if(null == act){
            return ;
        }

        List<AppSceneData> scenes = SystemConfigCache.getAppSceneList();
        scenes = ensureScenes(scenes);

        pagerAdapter = new RecommendScenePagerAdapter(getChildFragmentManager(),
                scenes, backToTopListener);

        pagerAdapter.setDefaultTitle(getString(R.string.microssm_recommend));


        viewPager = root.findViewById(R.id.microssm_id_viewpager);
        tabLayout = root.findViewById(R.id.microssm_id_tablayout);
        // The default-only case has one scene, so the tab strip is hidden.
        boolean multiScene = 1 < scenes.size();
        tabLayout.setVisibility(multiScene ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSmoothScroll(true);
        viewPager.setSlide(true);
        // Keeps up to four pages on each side of the current one alive, so their fragments stay in
        // the pager adapter's map.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
    }
}
