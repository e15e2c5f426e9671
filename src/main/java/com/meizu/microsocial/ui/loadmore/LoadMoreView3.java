package com.meizu.microsocial.ui.loadmore;

import com.meizu.microlib.baseAdapter.DefaultLoadMoreView;

/**
 * The load-more footer of the list adapters; it shows the shared default footer.
 */
public class LoadMoreView3 extends DefaultLoadMoreView {
}
