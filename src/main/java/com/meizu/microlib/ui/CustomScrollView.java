/*
 * ScrollView that can cap its own height. A maxHeight read from a styled layout attribute turns
 * the height measure spec into AT_MOST that value, so shorter content wraps and longer content
 * scrolls.
 */
package com.meizu.microlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.meizu.microlib.R;

public class CustomScrollView extends ScrollView {

  private int maxHeight;


  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }


  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray sa = context.obtainStyledAttributes(attrs, R.styleable.M_MicrobaselibMyScrollView);
    // The fallback is the field's current value, 0, which leaves measuring unchanged when the
    // attribute is absent; match_parent and wrap_content come back negative and also mean no cap.
    maxHeight = sa.getLayoutDimension(R.styleable.M_MicrobaselibMyScrollView_M_MicrobaselibmaxHeight, this.maxHeight);
    sa.recycle();
  }


  /**
   * 重新设置大小
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: maxHeight 300px gives AT_MOST 300, so the view never measures taller than 300 even
    // when the parent offers 800; the parent's own spec is replaced, not combined.
    int customHeightMeasureSpec = maxHeight > 0 ?
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
    super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
  }

}
