/*
 * Receives a content item click, with its position, type, id, cover, title, url, topic, view and
 * moved flag, and a sort click with its arrow view.
 */
package com.meizu.microsocial.interfaces;

import android.view.View;

import com.meizu.microsocial.ui.PlateSortArrowView;

public interface ContentItemMoreClickListener {
    void onContentItemClick(int position, int contentType, long contentId, String cover, String title, String url, String topic, View v, boolean countMoved);

    void onContentSortClick(View v, PlateSortArrowView plateSortArrowView);
}
