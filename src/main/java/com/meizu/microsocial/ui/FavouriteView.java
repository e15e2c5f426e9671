/*
 * Image view that shows one of two icons for a collected or cancelled state and switches either at
 * once or with a short scale animation. updateState records the new state at once and refuses
 * changes while an animation runs; the animation swaps the icon midway and again at its end.
 * Detaching from the window ends any running animation and redraws the icon for the recorded
 * state.
 */
package com.meizu.microsocial.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.meizu.microssm.R;

public class FavouriteView extends AppCompatImageView {

    /**
     * Scale keyframes: shrink to nothing and back to full size; the bigger set overshoots to 1.2
     * before settling at 1.
     */
    private static final float[] scaleFrames = new float[]{1f, 0f, 1f};
    private static final float[] biggerScaleFrames = new float[]{1f, 0f, 1.2f, 1f};

    private static final int defaultCheckedIcon = R.drawable.microssm_favourite_checked;
    private static final int defaultUncheckedIcon = R.drawable.microssm_favourite_unchecked;

    public FavouriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiggerAnimator(boolean biggerAnimator) {
        this.biggerAnimator = biggerAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    public enum FavouriteState {
        COLLECTED,
        CANCEL
    }

    public void setIcons(int checkedIcon, int uncheckedIcon) {
        // Non-positive ids are ignored and the previous icon kept; the current image is not
        // redrawn until the next state change.
        if (0 < checkedIcon) {
            this.checkedIcon = checkedIcon;
        }
        if (0 < uncheckedIcon) {
            this.uncheckedIcon = uncheckedIcon;
        }
    }

    /**
     * Returns false for a null state or while an animation runs, leaving the state as it was;
     * otherwise the state is stored before any animation, so getState reports the target at once.
     */
    public boolean updateState(FavouriteState state, boolean doAnimation) {
        if (null == state) return false;

        if (null != animator && animator.isRunning()) return false;

        this.state = state;
        if (!doAnimation) {
            setImageResource(FavouriteState.COLLECTED == this.state ? checkedIcon : uncheckedIcon);
            return true;
        }

        boolean favourite = (FavouriteState.COLLECTED == this.state);
        animateToState(favourite);
        return true;
    }

    public FavouriteState getState() {
        return state;
    }

    private void cancelAnimation() {
        if (null == animator) {
            return;
        }

        // end jumps the scale to its last keyframe and fires the end listener before cancel; the
        // icon is then set from the stored state.
        animator.end();
        animator.cancel();

        setImageResource(FavouriteState.COLLECTED == state ? checkedIcon : uncheckedIcon);

        animator = null;
    }

    private void animateToState(final boolean favourite) {
        animator = ValueAnimator.ofFloat(biggerAnimator ? biggerScaleFrames : scaleFrames);
        animator.setDuration(280);
        animator.setInterpolator(new AccelerateInterpolator(0.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
                // Swaps to the target icon once the scale drops below 0.6 (6 > value × 10), which
                // happens while shrinking, so the view grows back already showing the new icon;
                // the end listener sets it once more.
                if (6f > value * 10f) {
                    setImageResource(favourite ? checkedIcon : uncheckedIcon);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setImageResource(favourite ? checkedIcon : uncheckedIcon);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Starts as CANCEL whatever image the layout sets.
     */
    private FavouriteState state = FavouriteState.CANCEL;
    private ValueAnimator animator;
    private int checkedIcon = defaultCheckedIcon;
    private int uncheckedIcon = defaultUncheckedIcon;
    private boolean biggerAnimator;
}
