/*
 * Load-more footer that gives the adapter library a layout plus the ids of its loading, failed and
 * end child views; BaseAdapter installs it as its footer.
 */
package com.meizu.microlib.baseAdapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.meizu.microlib.R;

public class DefaultLoadMoreView extends LoadMoreView{

    @Override
    public int getLayoutId() {
        return R.layout.m_microbaselib_default_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

}
