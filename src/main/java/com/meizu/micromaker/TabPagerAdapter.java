package com.meizu.micromaker;

import android.support.v4.app.FragmentManager;

import com.meizu.microsocial.home.pager.HomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The maker's tab pages: the home pager over route paths, under the names the maker uses. */
public class TabPagerAdapter extends HomePagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager, List<TabItem> tabs) {
        super(fragmentManager, new ArrayList<PageItem>(tabs));
    }

    public static class TabItem extends PageItem {
        public TabItem(String path, String title) {
            super(path, title);
        }
    }
}
