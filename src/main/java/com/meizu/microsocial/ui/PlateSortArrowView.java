/*
 * An arrow image that rotates between 180° and 0° over 220 ms each time toggle() is called, with
 * expanded holding the current state. A new rotation is refused while one is running. Otherwise
 * the arrow is reset to its drawable at 180° before it animates. Detaching cancels any rotation
 * and puts the arrow back at 180° with expanded false.
 */
package com.meizu.microsocial.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.meizu.microssm.R;

public class PlateSortArrowView extends AppCompatImageView {
    private ValueAnimator rotateAnimator;
    private boolean expanded;

    public PlateSortArrowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        resetArrow();
        expanded = false;
        super.onDetachedFromWindow();
    }

    public void resetArrow() {
        setImageResource(R.drawable.microssm_plate_sort_arrow);
        setRotation(180);
    }

    /**
     * Returns false, with the state unchanged, while a rotation is still running.
     */
    public boolean toggle() {
        return animateArrow(!expanded);
    }

    private void cancelAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        rotateAnimator = null;
    }

    private boolean animateArrow(boolean collapse) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return false;
        }

        cancelAnimation();
        resetArrow();

        this.expanded = collapse;

        // Example: starting with expanded false, toggle passes true and the arrow turns from 180
        // to 0; the next toggle passes false and it turns from 0 back to 180.
        float start = collapse ? 180 : 0;
        float end = collapse ? 0 : 180;

        rotateAnimator = ValueAnimator.ofFloat(start, end);
        rotateAnimator.setDuration(220);
        // A factor of 0.5 slows the ease-out more gently than the default factor of 1.
        rotateAnimator.setInterpolator(new DecelerateInterpolator(0.5f));

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PlateSortArrowView.this.setRotation((float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.start();
        return true;
    }
}
