/*
 * Supplies one RecommendFragment per scene to a ViewPager, each built through the router with
 * ishome set to true and that scene's id. Fragments made in getItem are stored by position and
 * removed again in destroyItem, so backToTop can find the page whose user-visible hint is set and
 * call its onComplete. Page titles and scene ids come from the scene list, with defaultTitle or
 * null used for a missing list, an out-of-range position or a null entry.
 */
package com.meizu.microsocial.home.recommend;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meizu.microlib.util.Router;
import com.meizu.microsocial.data.AppSceneData;
import com.meizu.microsocial.interfaces.BackToTopCompleteListener;

import java.util.List;

public class RecommendScenePagerAdapter extends FragmentStatePagerAdapter {

    private List<AppSceneData> scenes;
    private String defaultTitle;
    private BackToTopCompleteListener backToTopListener;

    /**
     * Holds only fragments created through getItem. FragmentStatePagerAdapter can restore
     * fragments from saved state without calling getItem, and those are not in this map.
     */
    private SparseArray<RecommendFragment> fragments = new SparseArray<>();

    public RecommendScenePagerAdapter(FragmentManager fm, List<AppSceneData> scenes,
                                      BackToTopCompleteListener listener) {
        super(fm);
        this.scenes = scenes;
        this.backToTopListener = listener;
    }

    public void setDefaultTitle(String title){
        this.defaultTitle = title;
    }

    /**
     * Stops at the first tracked fragment whose user-visible hint is set, so at most one page
     * scrolls back to the top.
     */
    public void backToTop(){
        if(null == fragments || 1 > fragments.size()){
            return ;
        }

        for(int i = 0; i < fragments.size(); i ++){
            RecommendFragment fr = fragments.valueAt(i);
            if(null == fr){
                continue;
            }
            if(!fr.getUserVisibleHint()){
                continue;
            }
            fr.onComplete();
            return ;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = (Fragment) Router.buildPostcardWithQueryFromString("/microssm/recommend")
                .withBoolean("ishome", true)
                .withString("sceneid", getSceneId(position))
                .navigation();
        // A router result that is not a RecommendFragment is still returned, but it is not tracked
        // and gets no listener.
        if(f instanceof RecommendFragment){
            if(null != fragments){
                fragments.put(position, (RecommendFragment)f);
            }
            ((RecommendFragment)f).setBackToTopListener(backToTopListener);
        }

        return f;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        if(null != fragments){
            fragments.remove(position);
        }
    }

    @Override
    public int getCount() {
        if(null == scenes || 1 > scenes.size()){
            return 0;
        }

        return scenes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getSceneName(position);
    }

    private String getSceneName(int position){
        if(null == scenes || 1 > scenes.size()){
            return defaultTitle;
        }

        if(0 > position || position >= scenes.size()){
            return defaultTitle;
        }

        AppSceneData scene = scenes.get(position);
        if(null == scene){
            return defaultTitle;
        }

        return scene.getName();
    }
    /**
     * A null result here is passed on unchanged as the "sceneid" extra of the new page.
     */
    private String getSceneId(int position){
        if(null == scenes || 1 > scenes.size()){
            return null;
        }

        if(0 > position || position >= scenes.size()){
            return null;
        }

        AppSceneData scene = scenes.get(position);
        if(null == scene){
            return null;
        }

        return scene.getSceneid();
    }
}
