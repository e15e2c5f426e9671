/*
 * Turns level changes into page callbacks for the stored position, while drawing nothing and
 * reporting itself transparent; until a listener is set, level changes are ignored.
 */
package com.meizu.microsocial.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Drawable to handle image progress changed
 */

public class ImageLevelDrawable extends Drawable {

    private int position;
    private ImageCallback listener;

    ImageLevelDrawable() {
    }

    public void setListener(ImageCallback listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (listener == null) {
            return true;
        }
        // 10000 is the top of a Drawable's level range, so any lower level is passed on as the
        // page's loading progress, and reaching 10000 reports that the page finished loading.
        if (10000 != level) {
            listener.onSizeChanged(position, level);
            return true;
        }
        listener.onPageSelected2(position);
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
