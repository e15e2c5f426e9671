/*
 * Builds one TopicsItemFragment per entry of a tab list it shares with its caller, using each
 * entry's id as the fragment's category and its title as the page title. Out-of-range positions or
 * missing values fall back to id 0 and an empty title.
 */
package com.meizu.microsocial.topics.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.meizu.microsocial.data.TopicsTypeData;
import com.meizu.microsocial.data.TopicsValueData;
import com.meizu.microsocial.topics.item.TopicsItemFragment;

import java.util.List;

public class TopicsPagerAdapter extends FragmentStatePagerAdapter {

    private List<TopicsTypeData<TopicsValueData>> tabs;
    /**
     * Holds the display mode the caller passes in (TopicsActivity passes topicsModel), forwarded
     * through withDisplayModel.
     */
    private int listType;
    private int pageLimit;

    public TopicsPagerAdapter(FragmentManager fm, List<TopicsTypeData<TopicsValueData>> tabs,
                              int listType, int pageLimit) {
        super(fm);
        this.tabs = tabs;
        this.listType = listType;
        this.pageLimit = pageLimit;
    }

    @Override
    public Fragment getItem(int position) {
        return new TopicsItemFragment().withDisplayModel(listType).withItemType(pageLimit)
                .withCategory(getTabId(position));
    }

    @Override
    public int getCount() {
        // Reads the shared list's size on each call, so additions count after
        // notifyDataSetChanged.
        return null == tabs ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    private int getTabId(int position) {
        int id = 0;
        try {
            id = tabs.get(position).getKv().getId();
        } catch (Throwable t) {
        }
        return id;
    }

    private String getTabTitle(int position) {
        String title = "";
        try {
            title = tabs.get(position).getKv().getTitle();
        } catch (Throwable t) {
        }
        return title;
    }
}
