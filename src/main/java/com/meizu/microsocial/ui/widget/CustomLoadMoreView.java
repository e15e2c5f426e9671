package com.meizu.microsocial.ui.widget;

import com.meizu.microlib.baseAdapter.DefaultLoadMoreView;

/**
 * The load-more footer of the list adapters; it shows the shared default footer.
 */
public class CustomLoadMoreView extends DefaultLoadMoreView {
}
