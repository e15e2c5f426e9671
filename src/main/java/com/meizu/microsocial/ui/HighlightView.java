/*
 * Briefly flashes a highlight over one child view. setHighlight records the view; 400 ms later
 * fadeIn tints this layout's background and dims the view's GradientDrawable background, and at
 * 1100 ms fadeOut reverses both. The two animators share the same per-frame logic, driven by an
 * int that runs 0 to 255 or 255 to 0. The highlighted view, the two delay runnables and the two
 * animators are shared state. Detaching cancels all of it, restores the white background and the
 * view's full alpha, and forgets the view.
 */
package com.meizu.microsocial.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.microssm.R;

public class HighlightView extends RelativeLayout {
    private Runnable hideRunnable;
    private Runnable showRunnable;

    private ValueAnimator fadeOutAnimator;
    private ValueAnimator resetAnimator;

    /**
     * Only a GradientDrawable background is dimmed; its alpha goes back to 255 when another view
     * is highlighted or when this layout detaches.
     */
    private View highlightedView;

    public HighlightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animators are cancelled before the reset so that no late frame tints the background
        // again after it has been set back to white.
        cancelAnimations();
        resetHighlight();

        if (highlightedView != null && highlightedView.getBackground() instanceof GradientDrawable) {
            GradientDrawable b = (GradientDrawable) highlightedView.getBackground();
            b.setAlpha(255);
            highlightedView.setBackground(b);
        }

        highlightedView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setHighlight(View v) {

        // The previous view is restored only when a different view is passed; highlighting the
        // same view again leaves its current alpha for the next fade to overwrite.
        if (highlightedView != null && highlightedView != v
                && highlightedView.getBackground() instanceof GradientDrawable) {
            GradientDrawable b = (GradientDrawable) highlightedView.getBackground();
            b.setAlpha(255);
            highlightedView.setBackground(b);
        }

        this.highlightedView = v;

        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    fadeIn();
                }
            };
        }
        // Removing the queued runnable first means a repeated call restarts the delay instead of
        // queueing a second fade.
        removeCallbacks(showRunnable);
        postDelayed(showRunnable, 400);

        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    fadeOut();
                }
            };
        }
        removeCallbacks(hideRunnable);
        // The fade-out is due 1100 ms after the call. The fade-in runs from 400 ms to 700 ms, so
        // the full highlight holds for about 400 ms before fading.
        postDelayed(hideRunnable, 400 + 700);
    }

    private void resetHighlight() {
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
        }

        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }

        setBackgroundColor(this.getResources().getColor(R.color.microssm_white_100));
        // Nulling the runnables makes the next setHighlight create fresh ones.
        showRunnable = null;
        hideRunnable = null;
    }

    private void fadeOut() {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        // Trace for v running 255 to 0. The view's alpha is 255 - v with a floor of 150, so it
        // rises from 150 back to 255. The tint alpha is 40 * v / 255, so it falls from 40 to 0. At
        // v = 128 the view stays at 150 (127 is clamped) and the tint is 20.
        fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (highlightedView != null) {
                    if (highlightedView.getBackground() instanceof GradientDrawable) {
                        int alpha = (255 - (Integer) animation.getAnimatedValue());
                        alpha = alpha < 150 ? 150 : alpha;
                        GradientDrawable b = (GradientDrawable) highlightedView.getBackground();
                        b.setAlpha(alpha);
                        highlightedView.setBackground(b);
                    }
                }
                int alpha = (int) (40.0f * (((Integer) animation.getAnimatedValue()) * 1.0f / 255.0f));
                setBackgroundColor(Color.argb(alpha, 0, 196, 193));
            }
        });
        fadeOutAnimator.start();
    }

    private void fadeIn() {
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }

        // Trace for v running 0 to 255. The view's alpha drops from 255 and stops at the 150 floor
        // once v passes 105. The tint alpha climbs from 0 to 40 over the 300 ms.
        resetAnimator = ValueAnimator.ofInt(0, 255);
        resetAnimator.setDuration(300);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (highlightedView != null) {
                    if (highlightedView.getBackground() instanceof GradientDrawable) {
                        int alpha = (255 - (Integer) animation.getAnimatedValue());
                        alpha = alpha < 150 ? 150 : alpha;
                        GradientDrawable b = (GradientDrawable) highlightedView.getBackground();
                        b.setAlpha(alpha);
                        highlightedView.setBackground(b);
                    }
                }

                int alpha = (int) (40.0f * (((Integer) animation.getAnimatedValue()) * 1.0f / 255.0f));//整个背景的高亮
                setBackgroundColor(Color.argb(alpha, 0, 196, 193));
            }
        });
        resetAnimator.start();
    }

    private void cancelAnimations() {
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        // Nulling both fields means each later fade builds a new animator.
        fadeOutAnimator = null;
        resetAnimator = null;
    }
}
