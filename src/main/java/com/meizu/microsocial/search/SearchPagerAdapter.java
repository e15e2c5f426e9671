/*
 * Pager adapter for the search result tabs: each page is a fragment obtained through Router from
 * its tab's route, with an isSearch flag in its arguments. fragments mirrors the pages currently
 * alive and is kept in step by instantiateItem and destroyItem, so clearSearchResults and
 * dispatchSearch reach only those pages and skip any that do not implement OnSearchContent. A page
 * created after a search receives no keyword until the next dispatchSearch.
 */
package com.meizu.microsocial.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meizu.microlib.util.Router;
import com.meizu.microsocial.interfaces.OnSearchContent;

import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private List<SearchTab> tabs;
    /**
     * Holds only fragments instantiated (created or restored) and not yet destroyed.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SearchPagerAdapter(FragmentManager fm, List<SearchTab> tabs) {
        super(fm);
        // Keeps the caller's list, so getCount and the titles follow any later change to it.
        this.tabs = tabs;
    }

    public void clearSearchResults() {
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f instanceof OnSearchContent) {
                ((OnSearchContent) f).clear();
            }
        }
    }

    public void dispatchSearch(String keyword) {

        // A null or empty keyword is dropped here; the keyboard search path in SearchActivity
        // trims whitespace before calling.
        if (keyword == null || 1 > keyword.length()) {
            return;
        }
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f instanceof OnSearchContent) {
                ((OnSearchContent) f).onSearch(keyword);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearch", true);
        // Router resolves the tab route and returns the page, which is cast to Fragment, so every
        // tab route must lead to a Fragment.
        Fragment fragment = (Fragment) Router.buildPostcardWithQueryFromString(tabs.get(position).getRoute()).with(bundle).navigation();
        fragments.put(position, fragment);
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Records the fragment whether super made it through getItem or restored an existing one,
        // so restored pages also receive searches.
        Object object = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) object);
        return object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the entry first means later searches skip a page once it is torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TabLayout's setupWithViewPager reads these titles for the tab labels.
        return tabs.get(position).getTitle();
    }

    /**
     * Pairs a Router path with the tab title shown for it.
     */
    public static class SearchTab {
        private String route;
        private String title;

        public SearchTab(String route, String title) {
            this.route = route;
            this.title = title;
        }

        public String getRoute() {
            return route;
        }

        public String getTitle() {
            return title;
        }
    }

}
