/*
 * Spaces RecyclerView items horizontally: each item gets half the given spacing on its left and
 * right, so adjacent items end up the full spacing apart.
 */
package com.meizu.micromaker.my;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meizu.baselib.log.Logger;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ItemSpacingDecoration(int spacing, int columnCount){
      // Integer halving, so a spacing of 21 gives 10 on each side.
      this.space = spacing/2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){

        outRect.right = space;
        outRect.left = space;
        Logger.info("space:"+space);
    }
}
