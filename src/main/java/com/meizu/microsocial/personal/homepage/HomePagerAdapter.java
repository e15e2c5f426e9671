/*
 * Builds the pages of the personal home ViewPager from a list of PagerItem entries. Each pager
 * type becomes a routed fragment whose argument Bundle carries the uid, title and visible height.
 * instantiateItem and destroyItem keep a position-keyed map of live fragments. setFragmentsEnabled
 * and refreshFirstFragment walk that map to push a refresh-enable state or a completion callback
 * into pages that implement the matching interface. Null or unrecognised items fall back to
 * EmptyFragment.
 */
package com.meizu.microsocial.personal.homepage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.meizu.microlib.callback.Callback;
import com.meizu.microlib.util.Router;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.PersonalPagerType;
import com.meizu.microsocial.interfaces.RefreshLayoutEnabledListener;

import java.util.List;

public final class HomePagerAdapter extends FragmentStatePagerAdapter {
    private String title;
    private List<PagerItem> pagerItems;
    /**
     * getItem and instantiateItem fill this map and destroyItem removes entries position by
     * position, so it holds only the pages the pager currently keeps alive.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int visibleHeight;
    private long uid;

    public HomePagerAdapter(FragmentManager fm, List<PagerItem> pagerItems, long uid, String title,
            int visibleHeight) {
        super(fm);
        this.pagerItems = pagerItems;
        this.uid = uid;
        this.title = title;
        this.visibleHeight = visibleHeight;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass can hand back a fragment it already holds without calling getItem, so
        // recording it here keeps the map correct in both cases.
        Object object = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) object);
        return object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The entry is removed before the superclass tears the page down, so the enable and
        // refresh calls never reach a destroyed fragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void setFragmentsEnabled(boolean enabled) {
        if (fragments == null || 1 > fragments.size()) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            // Only pages that implement RefreshLayoutEnabledListener react; EmptyFragment and
            // other pages are skipped.
            if (fragment instanceof RefreshLayoutEnabledListener) {
                ((RefreshLayoutEnabledListener)fragment).setEnabled(enabled);
            }
        }
    }

    void refreshFirstFragment() {
        if (fragments == null || 1 > fragments.size()) {
            return;
        }
        // SparseArray.get returns null when position 0 is not alive, and instanceof on null is
        // false, so nothing is called in that case.
        Fragment fragment = fragments.get(0);
        if (fragment instanceof Callback) {
            ((Callback)fragment).onComplete();
        }
    }

    @Override
    public Fragment getItem(int position) {
        PagerItem pagerItem = pagerItems.get(position);
        // A missing item or type still yields a page, so getCount and the pages always line up.
        if (pagerItem == null || pagerItem.getPagerType() == null) {
            EmptyFragment fragment = new EmptyFragment();
            fragments.put(position, fragment);
            return fragment;
        }
        // Own posts and favorites share the "/microssm/recommend" route and are told apart by
        // "type": 1 here, 2 below.
        if (PersonalPagerType.PUBLISH == pagerItem.getPagerType()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putLong("uid", uid);
            bundle.putString("title", title);
            bundle.putInt("visibleHeight", visibleHeight);
            bundle.putBoolean("displaystate", true);
            // For example, a logged-in uid of 42 viewing the page for uid 42 gives is_mine true;
            // any other page uid gives false.
            bundle.putBoolean("is_mine", UserInfoUtil.getUid() == uid);
            Fragment fragment = (Fragment)Router.buildPostcardWithQueryFromString(
                    "/microssm/recommend").with(bundle).navigation();
            fragments.put(position, fragment);
            return fragment;
        }
        if (PersonalPagerType.FAVORITE == pagerItem.getPagerType()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putLong("uid", uid);
            bundle.putString("title", title);
            bundle.putInt("visibleHeight", visibleHeight);
            Fragment fragment = (Fragment)Router.buildPostcardWithQueryFromString(
                    "/microssm/recommend").with(bundle).navigation();
            fragments.put(position, fragment);
            return fragment;
        }
        // Routed to FavoriteTopicsFragment. "isSearch" is not put in the Bundle, so its injection
        // reads false and the fragment lists followed topics.
        if (PersonalPagerType.FOLLOW_TOPICS == pagerItem.getPagerType()) {
            Bundle bundle = new Bundle();
            bundle.putLong("uid", uid);
            bundle.putInt("visibleHeight", visibleHeight);
            Fragment fragment = (Fragment)Router.buildPostcardWithQueryFromString(
                    "/microssm/personal_topics").with(bundle).navigation();
            fragments.put(position, fragment);
            return fragment;
        }

        EmptyFragment fragment = new EmptyFragment();
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a crash.
        return pagerItems == null ? 0 : pagerItems.size();
    }

    /**
     * getItem indexes pagerItems by the pager position; the stored position field is not consulted
     * there.
     */
    public static class PagerItem {
        private int position;
        private PersonalPagerType pagerType;

        public PagerItem(int position, PersonalPagerType pagerType) {
            this.position = position;
            this.pagerType = pagerType;
        }

        public int getPosition() {
            return position;
        }

        public PersonalPagerType getPagerType() {
            return pagerType;
        }
    }
}
