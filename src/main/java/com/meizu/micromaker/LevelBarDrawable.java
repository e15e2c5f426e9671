/*
 * Draws a bar whose filled length follows the drawable's level, with thin white dividers splitting
 * it into equal steps.
 */
package com.meizu.micromaker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress bar of a promotion's reads: a grey track split into as many steps as reads are needed,
 * filled in blue up to the bar's level.
 */
public class LevelBarDrawable extends Drawable {
    private final int steps;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelBarDrawable(int steps) {
        this.steps = steps;
        track.setColor(0xFFE0E0E0);
        fill.setColor(0xFF1F7FFB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, track);
        canvas.drawRect(bounds.left, bounds.top,
                bounds.left + bounds.width() * getLevel() / 10000f, bounds.bottom, fill);
        Paint gap = new Paint();
        gap.setColor(0xFFFFFFFF);
        for (int i = 1; i < steps; i++) {
            // With steps 4 and width 200, dividers fall at left plus 50, 100 and 150, each 2
            // pixels wide. With steps of 1 or less, no divider is drawn.
            float x = bounds.left + bounds.width() * i / (float) steps;
            canvas.drawRect(x - 1, bounds.top, x + 1, bounds.bottom, gap);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Redraws so the new level shows. Returning true tells the caller that the look changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        track.setAlpha(alpha);
        fill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill paint takes the filter; the track and the dividers keep their colours.
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
