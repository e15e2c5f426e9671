/*
 * Feeds a home ViewPager from a list of PageItem entries, building each page's fragment by routing
 * its path with an "ishome" flag set to true. Alongside the FragmentStatePagerAdapter state, it
 * keeps its own position-to-fragment cache. The cache is filled in getItem and instantiateItem and
 * emptied in destroyItem, so hasPopupFragment and getFragmentAt see only pages that are currently
 * instantiated.
 */
package com.meizu.microsocial.home.pager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meizu.microlib.util.Router;
import com.meizu.microsocial.interfaces.PopupExistence;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private List<PageItem> pageItems;
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fragmentManager, List<PageItem> pages) {
        super(fragmentManager);
        this.pageItems = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragmentCache.remove(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // instantiateItem can return a fragment restored from saved state without calling getItem,
        // so caching here keeps restored pages findable.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ishome", true);
        // The routed result is cast to Fragment, so every page path must resolve to a fragment
        // route.
        Fragment fragment = (Fragment) Router.buildPostcardFromString(pageItems.get(position).getPath()).with(bundle).navigation();
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null page list gives an empty pager.
        return pageItems == null ? 0 : pageItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageItems.get(position).getTitle();
    }

    /**
     * True as soon as any cached page implements PopupExistence and reports an open popup dialog.
     */
    public boolean hasPopupFragment() {
        if (fragmentCache == null) return false;
        for (int i = 0; i < fragmentCache.size(); i++) {
            Fragment fragment = fragmentCache.valueAt(i);
            if (fragment instanceof PopupExistence && ((PopupExistence) fragment).hasPopupDialog()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached page, or null for a negative position or a page not currently
     * instantiated.
     */
    public Fragment getFragmentAt(int position) {
        if (fragmentCache == null) return null;
        if (position < 0) return null;

        // 按位置查找缓存，未缓存时返回null
        return fragmentCache.get(position);
    }

    public static class PageItem {
        private String title;
        private String path;

        /**
         * The constructor takes the path first and the title second.
         */
        public PageItem(String path, String title) {
            this.path = path;
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

    }
}
