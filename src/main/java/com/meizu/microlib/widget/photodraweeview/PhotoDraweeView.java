/*
 * Keeps its own zoom matrix and scale, which touch gestures change and onDraw applies to the
 * canvas before the drawee draws. The scale detector zooms around the pinch focus, and the gesture
 * detector pans and resets on double tap. Every change is clamped so the image keeps covering the
 * view.
 */
package com.meizu.microlib.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that can be pinched to zoom (1x to 3x), panned while zoomed and double tapped
 * back to 1x, once setScaleImageEnabled(true) is called.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean scaleImageEnabled;
    private float scale = 1f;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the running scale stays between 1 and MAX_SCALE: at
                // scale 2.5, a pinch factor of 1.5 becomes 3/2.5 = 1.2, which reaches exactly 3.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances run from the previous event to this one, which is why they are
                // negated: the image then moves with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    /**
     * Turning scaling off also drops any zoom, so a disabled view never stays zoomed.
     */
    public void setScaleImageEnabled(boolean enabled) {
        scaleImageEnabled = enabled;
        if (!enabled) {
            resetZoom();
        }
    }

    /** A new image of the given size is shown: it starts unzoomed. */
    public void update(int imageWidth, int imageHeight) {
        resetZoom();
    }

    private void resetZoom() {
        scale = 1f;
        matrix.reset();
        invalidate();
    }

    // The zoomed view must keep covering its bounds: no gap may open at any edge.
    private void keepInBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        // At scale s the content spans s times the view, so the translation may range from
        // size*(1-s) to 0: for a 1000 px wide view at 2x, that is -1000 to 0. At 1x both bounds
        // are 0, which pins the image.
        float minX = getWidth() * (1 - scale);
        float minY = getHeight() * (1 - scale);
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        matrix.setValues(values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleImageEnabled) {
            return super.onTouchEvent(event);
        }
        // Both detectors get every event. Returning true below keeps the following events coming
        // to this view even when neither detector handles one.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent (a pager) must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix is concatenated onto the canvas and the canvas is restored afterwards, so
        // only the drawee's drawing is transformed, not the view's bounds or touch coordinates.
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
