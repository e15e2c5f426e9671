package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The picture grid nested inside a list item; the item's adapter gives it a grid layout manager.
 */
public class PlateInnerRecyclerView extends RecyclerView {

    public PlateInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
