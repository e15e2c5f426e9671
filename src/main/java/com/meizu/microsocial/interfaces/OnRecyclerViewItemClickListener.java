/*
 * Receives the clicked view and its position in a RecyclerView.
 */
package com.meizu.microsocial.interfaces;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
