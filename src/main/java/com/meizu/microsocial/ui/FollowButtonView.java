/*
 * Follow button that restyles itself for followed and unfollowed states, optionally hiding the
 * switch behind a fade. An animated update fades the button out and back in, changing text, icon
 * and colours at the moment it is fully transparent. The animating, repeatDone, followed and
 * whiteStyle fields track that animation so stopping or hiding midway still leaves the right
 * state. A separate fade-out hides the button, and later updates at reduced alpha restyle without
 * animating.
 */
package com.meizu.microsocial.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.meizu.microssm.R;

public class FollowButtonView extends AppCompatTextView {

  private ValueAnimator animator;
  /**
   * True only while a follow animation from startRepeatAnimator runs; fadeOut and stopAnimator
   * clear it.
   */
  private boolean animating;
  /**
   * Set once the follow animation has swapped the style at its midpoint.
   */
  private boolean repeatDone;
  private boolean followed;
  /**
   * Whether the followed state uses the white variants; each update method sets it.
   */
  private boolean whiteStyle;

  public FollowButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);

    // When the window goes GONE the animator is ended, and if the style swap had not happened yet
    // it is applied directly so the button never keeps the old state.
    if (View.GONE == visibility) {
      endAnimator();
      if (animating && !repeatDone) {
        applyDefaultStateStyle(this, followed, whiteStyle);
      }
      animating = false;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    stopAnimator();
  }

  /**
   * Fading leaves the view visible at alpha 0, while the other branch takes it out of layout with
   * GONE.
   */
  public void hideWithFade(boolean needFade) {
    if (needFade) {
      fadeOut();
    } else {
      setVisibility(View.GONE);
    }
  }

  /**
   * Uses caller-supplied string resources instead of the default ones, never animates and drops
   * the white style.
   */
  public void applyFollowState(boolean followed, int unFollowRes, int followRes) {
    whiteStyle = false;
    stopAnimator();
    applyStateStyle(this, followed, false, unFollowRes, followRes);
  }

  public void updateFollowState(boolean followed, boolean withAnimation) {
    whiteStyle = false;

    stopAnimator();

    // An alpha other than exactly 1, for instance after fadeOut or during it, skips the animation
    // and restyles at once.
    if (1 != getAlpha()) {
      applyDefaultStateStyle(this, followed, false);
      return;
    }

    if (withAnimation) {
      // do animator
      startRepeatAnimator(followed);
    } else {
      applyDefaultStateStyle(this, followed, false);
    }
  }

  public void updateFollowStateWhiteStyle(boolean followed, boolean withAnimation) {
    whiteStyle = true;
    stopAnimator();
    if (1 != getAlpha()) {
      applyDefaultStateStyle(this, followed, true);
      return;
    }

    if (withAnimation) {
      startRepeatAnimator(followed);
    } else {
      applyDefaultStateStyle(this, followed, true);
    }
  }

  /**
   * Jumps to the end before cancelling, so values and listeners settle on the final frame, then
   * detaches every listener.
   */
  private void endAnimator() {
    if (null == animator) {
      return;
    }
    animator.end();
    animator.cancel();
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator = null;
  }

  /**
   * Cancels without jumping to the end, so alpha stays wherever it currently is, except that a
   * running follow animation is reset to fully opaque.
   */
  private void stopAnimator() {
    if (null == animator) {
      return;
    }
    if (animating && animator.isRunning()) {
      setAlpha(1f);
    }
    animating = false;
    animator.cancel();
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator = null;
  }

  private void startRepeatAnimator(final boolean followed) {
    if (null != animator) {
      animator.cancel();
    }
    // Fades alpha from 1 to 0 in 200 ms, then the REVERSE repeat runs 0 to 1 for another 200 ms;
    // onAnimationRepeat fires once at alpha 0, where the style is swapped.
    animator = ValueAnimator.ofFloat(1f, 0f);
    animator.setDuration(200);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatMode(ValueAnimator.REVERSE);
    animator.setRepeatCount(1);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        setAlpha((Float) animation.getAnimatedValue());
      }
    });

    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        applyDefaultStateStyle(FollowButtonView.this, followed, whiteStyle);
        repeatDone = true;
      }
    });

    // Set before start so that stopAnimator or a visibility change during the run see the
    // animation as active and know its target.
    animating = true;
    repeatDone = false;
    this.followed = followed;
    animator.start();
  }

  private void fadeOut() {
    if (null != animator) {
      animator.cancel();
    }
    // Cleared so that a later stopAnimator leaves the reduced alpha as it is.
    animating = false;
    animator = ValueAnimator.ofFloat(1f, 0f);
    animator.setDuration(200);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        setAlpha((float) animation.getAnimatedValue());
      }
    });
    animator.start();
  }

  /**
   * Followed shows the unfollow background and text colours, white variants when whiteStyle, no
   * icon and unFollowRes; unfollowed shows the add icon at its minimum size with dimension
   * padding, the follow background and followRes, and whiteStyle has no effect there. Any
   * Throwable is swallowed, so a failing resource leaves the view partly styled.
   */
  @SuppressLint("ResourceType")
  private static void applyStateStyle(TextView textView, boolean followed, boolean whiteStyle, int unFollowRes, int followRes) {
    if (null == textView) return;

    try {
      if (followed) {
        textView.setCompoundDrawablePadding(0);
        textView.setCompoundDrawables(null, null, null, null);
        textView.setBackgroundResource(whiteStyle ? R.drawable.microssm_button_unfollow_background_whitestyle_selector : R.drawable.microssm_button_unfollow_background_selector);
        textView.setTextColor(textView.getResources().getColorStateList(whiteStyle ? R.drawable.microssm_button_unfollow_text_whitestyle_selector : R.drawable.microssm_button_unfollow_text_selector));
        textView.setText(unFollowRes);
      } else {
        Drawable drawable = textView.getResources().getDrawable(R.drawable.microssm_follow_add_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(textView.getResources().getDimensionPixelSize(R.dimen.microssm_follow_topics_margin_horizontal));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setBackgroundResource(R.drawable.microssm_button_follow_background_selector);
        textView.setTextColor(textView.getResources().getColorStateList(R.drawable.microssm_button_follow_text_selector));
        textView.setText(followRes);
      }
    } catch (Throwable error) {
    }
  }

  /**
   * Same styling as applyStateStyle, but with the fixed followed and follow strings.
   */
  @SuppressLint("ResourceType")
  private static void applyDefaultStateStyle(TextView textView, boolean followed, boolean whiteStyle) {
    if (null == textView) return;

    try {
      if (followed) {
        textView.setCompoundDrawablePadding(0);
        textView.setCompoundDrawables(null, null, null, null);
        textView.setBackgroundResource(whiteStyle ? R.drawable.microssm_button_unfollow_background_whitestyle_selector : R.drawable.microssm_button_unfollow_background_selector);
        textView.setTextColor(textView.getResources().getColorStateList(whiteStyle ? R.drawable.microssm_button_unfollow_text_whitestyle_selector : R.drawable.microssm_button_unfollow_text_selector));
        textView.setText(R.string.microssm_followed);
      } else {
        Drawable drawable = textView.getResources().getDrawable(R.drawable.microssm_follow_add_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(textView.getResources().getDimensionPixelSize(R.dimen.microssm_follow_topics_margin_horizontal));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setBackgroundResource(R.drawable.microssm_button_follow_background_selector);
        textView.setTextColor(textView.getResources().getColorStateList(R.drawable.microssm_button_follow_text_selector));
        textView.setText(R.string.microssm_follow);
      }
    } catch (Throwable error) {
    }
  }
}
