/*
 * Receives the position of a RecyclerView item that is being shown.
 */
package com.meizu.microsocial.interfaces;

public interface OnRecyclerViewItemDisplay {
    void onView(int position);
}
