/*
 * A RelativeLayout subclass that adds only the two-argument constructor that layout inflation
 * needs.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlateTopInfoLayout extends RelativeLayout {
    public PlateTopInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
