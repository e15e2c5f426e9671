/*
 * A LinearLayout holding one quick-comment row, sized from the screen width, that can be shown at
 * full height at once or grown from 0 to that height over 120 ms. initViews inflates the row and
 * computes every size only when the context is an Activity with a positive screen width; otherwise
 * no child is added, the click setters do nothing and expandedHeight stays 0. The running animator
 * is the only shared state: it is ended before a new one starts, on detach and when the window
 * becomes GONE.
 */
package com.meizu.microsocial.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.microssm.R;

public final class FastCommentLayout extends LinearLayout {
  /**
   * Full height in pixels: 171 units of a 1080-wide design scaled to the screen, e.g. 171 on a
   * 1080 screen and 114 on a 720 screen.
   */
  private int expandedHeight;
  private TextView fastCommentView;
  private View autoCommentView;
  private ValueAnimator animator;
  /**
   * Kept only for callers through getTargetId; 0 until set.
   */
  private int targetId = 0;

  public FastCommentLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FastCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void setFastCommentClickListener(View.OnClickListener listener) {
    if (null == fastCommentView) {
      return;
    }
    fastCommentView.setOnClickListener(listener);
  }

  public void setAutoCommentClickListener(View.OnClickListener listener) {
    if (null == autoCommentView) {
      return;
    }
    autoCommentView.setOnClickListener(listener);
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (GONE == visibility) {
      cancelAnimation();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnimation();
  }

  public void setTargetId(int targetId) {
    this.targetId = targetId;
  }

  public int getTargetId() {
    return targetId;
  }

  public final void hide() {
    setVisibility(GONE);
  }

  /**
   * false shows the layout at full height at once; true runs the grow animation from 0.
   */
  public final void setExpanded(boolean expanded) {
    if (!expanded) {
      setVisibility(View.VISIBLE);

      ViewGroup.LayoutParams p = getLayoutParams();
      if (null == p) {
        return;
      }
      p.height = this.expandedHeight;
      setLayoutParams(p);
    } else {
      animateExpand();
    }
  }

  private void cancelAnimation() {
    if (null == animator) {
      return;
    }
    // end() jumps to the final value, so a stopped expand still leaves full height; cancel then
    // has no effect, and clearing the listeners and reference makes a later call return early.
    animator.end();
    animator.cancel();
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator = null;
  }

  private void animateExpand() {
    // A running expand is finished first, and its end callback sets full height before this one
    // resets it to 0 below.
    cancelAnimation();

    animator = ValueAnimator.ofInt(0, this.expandedHeight);
    animator.setDuration(120);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(animation -> applyAnimatedHeight(animation));

    setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams lp = getLayoutParams();
    if (null != lp) {
      // Setting height 0 before start keeps the view from showing at its old height before the
      // first frame.
      lp.height = 0;
      setLayoutParams(lp);
    }

    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}

      @Override
      public void onAnimationEnd(Animator animation) {
        // Sets the final height again when the animation ends, including when cancelAnimation ends
        // it early.
        ViewGroup.LayoutParams p = getLayoutParams();
        if (null == p) {
          return;
        }
        p.height = expandedHeight;
        setLayoutParams(p);
      }

      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationRepeat(Animator animation) {}
    });
    animator.start();
  }

  private void applyAnimatedHeight(ValueAnimator animator) {
    // ofInt yields boxed Integers, so the value is unboxed here; each frame writes the height and
    // re-applies the params so the layout is redone.
    final int height = (Integer) animator.getAnimatedValue();
    ViewGroup.LayoutParams p = getLayoutParams();
    if (null == p) {
      return;
    }
    p.height = height;
    setLayoutParams(p);
  }

  private void initViews() {
    final Context C = getContext();
    if (!(C instanceof Activity)) {
      return;
    }
    final Activity A = (Activity) C;
    final int width = getScreenWidth(A);
    if (1 > width) {
      return;
    }
    this.expandedHeight = toPixels(171f, width);
    final View view = LayoutInflater.from(getContext())
        .inflate(R.layout.microssm_recommend_list_fast_comment_text_layout, this, false);
    this.fastCommentView = (TextView) view.findViewById(R.id.microssm_id_fast_comment_text);
    this.autoCommentView = view.findViewById(R.id.microssm_id_fast_comment_auto_layout);

    // The row is 102 units tall with 60-unit side margins and 36-unit horizontal padding, all
    // scaled the same way as expandedHeight.
    final LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPixels(102f, width));
    lp.leftMargin = toPixels(60f, width);
    lp.rightMargin = toPixels(60f, width);
    // Text size in pixels is 0.03888889 of the screen width, e.g. 42 px on a 1080 screen.
    this.fastCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextScale(width));
    this.fastCommentView.setPadding(toPixels(36f, width), 0, toPixels(36f, width), 0);
    addView(view, lp);
  }

  private static int getScreenWidth(Activity activity) {
    if (null == activity) {
      return 0;
    }
    Point point = new Point();
    // getSize reports the display area available to the app in pixels, and only its width is used.
    activity.getWindowManager().getDefaultDisplay().getSize(point);
    return point.x;
  }

  private static float getTextScale(final float screenWidthPixels) {
    return screenWidthPixels * 0.03888889f;
  }

  /** Scales a size given for a 1080 pixel wide screen to the given width. */
  private static int toPixels(float pixels750, float width) {
    // Scales in float, then truncates toward zero, e.g. 102 units on a 720 screen: 102 / 1080 *
    // 720 = 68.
    return (int) (pixels750 * 1 / 1080 * width);
  }
}
