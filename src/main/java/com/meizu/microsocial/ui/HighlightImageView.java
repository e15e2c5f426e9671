/*
 * Plays the animated image (for example an animated GIF or WebP) that Fresco's controller exposes
 * only while this view is on screen. Attaching the view or making its window visible starts the
 * controller's Animatable; detaching it or hiding its window stops it. Both helpers do nothing
 * when there is no controller or no animatable yet, and they check isRunning first, so repeated
 * lifecycle callbacks cannot start or stop the animation twice.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class HighlightImageView extends SimpleDraweeView {

    public HighlightImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, such as INVISIBLE or GONE, falls to the stop branch, so a
        // hidden window never keeps the animation running.
        if (visibility == View.VISIBLE ) {
            startAnimation();
        }
        if (visibility != View.VISIBLE ) {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (getController() == null) {
            return;
        }

        Animatable anim = getController().getAnimatable();

        if (anim == null) {
            return;
        }

        if (anim.isRunning()) {
            anim.stop();
        }
    }

    private void startAnimation() {
        if (getController() == null) {
            return;
        }

        Animatable anim = getController().getAnimatable();

        if (anim == null) {
            return;
        }

        if (!anim.isRunning()) {
            anim.start();
        }
    }
}
