/*
 * Sets per-item gaps in a staggered grid based on whether the item's span index is even or odd,
 * optionally adding spacing above every item.
 */
package com.meizu.microsocial.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeTop;

    public SpacingDecoration(int spacing, boolean includeTop) {
        this.spacing = spacing;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view == null || outRect == null) {
            return;
        }
        // Requires items laid out by StaggeredGridLayoutManager, whose layout params carry the
        // span index.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int index = layoutParams.getSpanIndex();
        boolean left = index % 2 == 0;
        if (includeTop) {
            outRect.top = spacing;
        }
        // Even spans get full left and half right; with spacing 20 in two columns, the outer edges
        // get 20 and the inner gap is 10 + 10 = 20.
        outRect.left = left ? spacing : spacing / 2;
        outRect.right = left ? spacing / 2 : spacing;
    }
}
