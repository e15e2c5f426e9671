/*
 * Turns touch events on a DragImageView into one shared Matrix, which the view draws its picture
 * through. onTouch feeds each event first to a ScaleGestureDetector and then to a GestureDetector.
 * Pinches and double taps end in scaleBy. Scrolls go to onDrag, which either pans a zoomed picture
 * or, for a vertical drag at minimum scale, moves it as a drag-to-close while fading the backdrop.
 * After every scale or pan, checkBounds re-clamps the matrix, and when the finger lifts,
 * finishDragClose either dismisses the viewer or springs the picture back. Touches arrive only
 * after setDraweeView, and setImageSize resets the matrix for a new picture.
 */
package com.meizu.microsocial.ui.photodraweeview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch handling of a DragImageView: pinch and double-tap zoom between the minimum, medium and
 * maximum scales, panning of a zoomed picture, taps, long press, and drag-to-close. The view draws
 * its picture through {@link #getDrawMatrix()}.
 */
public class ZoomController implements View.OnTouchListener {

    /**
     * A vertical drag of the unzoomed picture released further than this share of the screen
     * height closes the viewer; a shorter one springs back.
     */
    private static final float CLOSE_FRACTION = 1 / 6f;
    /**
     * One duration shared by the double-tap zoom and the drag-close spring-back.
     */
    private static final long ANIMATION_MS = 200;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer reused by every getScale call.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private DragImageView view;

    /**
     * Scales are matrix scales relative to the fitted picture, so 1 means the whole picture fits
     * the view.
     */
    private float minScale = 1f;
    private float mediumScale = 2f;
    private float maxScale = 4f;
    private int imageWidth;
    private int imageHeight;
    private int fallbackWidth;
    private int fallbackHeight;
    private int screenHeight;
    private boolean scaleImageEnabled;
    private boolean zoomEnabled = true;

    /**
     * Stays true from the start of a vertical drag at minimum scale until the finger lifts, and
     * blocks pinching and long press meanwhile.
     */
    private boolean dragClosing;
    /**
     * Vertical shift the drag-close has already applied to the matrix; moveDrag adds only the
     * difference to it.
     */
    private float dragOffset;
    private ValueAnimator animator;

    private View.OnLongClickListener longClickListener;
    private ViewTapListener viewTapListener;
    private PhotoTapListener photoTapListener;
    private DragCloseListener dragCloseListener;

    public ZoomController(DragImageView view) {
        this.view = view;
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isZoomAllowed()) {
                    return false;
                }
                float scale = getScale();
                // With scales 1, 2 and 4, a double tap cycles the scale from 1 to 2, from 2 to 4,
                // and from 4 back to 1. A scale of 3 goes to 4.
                float next = scale < mediumScale ? mediumScale : (scale < maxScale ? maxScale : minScale);
                zoomTo(next, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null && !dragClosing) {
                    longClickListener.onLongClick(ZoomController.this.view);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onDrag(e1, e2, distanceX, distanceY);
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!isZoomAllowed() || dragClosing) {
                    return false;
                }
                // Clamps the absolute result, not the factor. For example, scale 3.8 times factor
                // 1.1 gives 4.18, which is clamped to 4, so scaleBy receives 4/3.8, about 1.053.
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setDraweeView(DragImageView view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    public void onDetachedFromWindow() {
        cancelAnimation();
        dragClosing = false;
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Identity matrix means fitted and centred, so dragOffset is zeroed to match it.
        matrix.reset();
        dragOffset = 0;
        view.invalidate();
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setScale(float scale, boolean animate) {
        zoomTo(scale, width() / 2f, height() / 2f, animate);
    }

    public void setScaleImageEnabled(boolean enabled) {
        scaleImageEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * Size used while the view itself has not been laid out yet.
     */
    public void setViewSize(int width, int height) {
        fallbackWidth = width;
        fallbackHeight = height;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewDragCloseListener(DragCloseListener listener) {
        dragCloseListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new finger stops any running zoom or spring-back, so the gesture continues from
            // the current matrix. The parent is kept out until onDrag hands the touch back.
            cancelAnimation();
            allowParentIntercept(false);
        }
        // The scale detector runs first, so isInProgress in onDrag already reflects this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragClosing) {
            finishDragClose();
        }
        // Consumes every event, including ones that neither detector used.
        return true;
    }

    private boolean isZoomAllowed() {
        return scaleImageEnabled && zoomEnabled;
    }

    private float getScale() {
        matrix.getValues(values);
        // Reading X alone is enough because postScale always scales both axes by the same factor.
        return values[Matrix.MSCALE_X];
    }

    private int width() {
        // Before layout getWidth is 0, so the size given to setViewSize is used instead.
        return view.getWidth() > 0 ? view.getWidth() : fallbackWidth;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : fallbackHeight;
    }

    /**
     * Where the picture is shown: fitted into the view, then moved by the matrix.
     */
    private RectF displayRect() {
        RectF rect = new RectF(0, 0, width(), height());
        if (imageWidth > 0 && imageHeight > 0 && width() > 0 && height() > 0) {
            // For a 1080x1920 view and a 2000x1000 image, fit is min(0.54, 1.92) = 0.54, giving a
            // 1080x540 picture from top 690 to bottom 1230.
            float fit = Math.min(width() / (float) imageWidth, height() / (float) imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((width() - w) / 2, (height() - h) / 2, (width() + w) / 2, (height() + h) / 2);
        }
        matrix.mapRect(rect);
        return rect;
    }

    private void onTap(float x, float y) {
        RectF rect = displayRect();
        if (photoTapListener != null && rect.contains(x, y)) {
            // Position relative to the shown picture. A tap at x 540 on a picture spanning 0 to
            // 1080 reports 0.5.
            photoTapListener.onPhotoTap(view, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else if (viewTapListener != null) {
            viewTapListener.onViewTap(view, x, y);
        }
    }

    private boolean onDrag(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        if (scaleDetector.isInProgress() || move.getPointerCount() > 1) {
            return false;
        }
        // The 0.01 slack absorbs float rounding left by an animated zoom back to the minimum
        // scale.
        if (!dragClosing && getScale() <= minScale + 0.01f) {
            // Direction comes from the total movement since the finger went down, not from the
            // last step.
            boolean vertical = down != null
                    && Math.abs(move.getY() - down.getY()) > Math.abs(move.getX() - down.getX());
            if (!vertical || dragCloseListener == null) {
                // a sideways swipe of an unzoomed picture belongs to the pager
                allowParentIntercept(true);
                return false;
            }
            dragClosing = true;
        }
        if (dragClosing) {
            // distanceY is the previous y minus the current y, so subtracting it moves the picture
            // with the finger.
            moveDrag(dragOffset - distanceY);
            return true;
        }
        matrix.postTranslate(-distanceX, -distanceY);
        checkBounds();
        view.invalidate();
        RectF rect = displayRect();
        // One-pixel tolerance. When the finger moves right (distanceX < 0) and the left edge has
        // been reached, or the reverse, the pager may take over.
        if ((distanceX < 0 && rect.left >= -1) || (distanceX > 0 && rect.right <= width() + 1)) {
            // panned to an edge: let the pager move to the next picture
            allowParentIntercept(true);
        }
        return true;
    }

    private void moveDrag(float offset) {
        matrix.postTranslate(0, offset - dragOffset);
        dragOffset = offset;
        view.invalidate();
        if (dragCloseListener != null) {
            // With a closeRange of 1920, an offset of 480 gives alpha 1 - 960/1920 = 0.5. Any
            // offset of 960 or more gives 0.
            dragCloseListener.setBackgroundAlpha(1 - Math.min(1f, Math.abs(offset) * 2 / closeRange()));
        }
    }

    private float closeRange() {
        // Falls back to the view height, and uses at least 1 so the divisions never divide by
        // zero.
        return screenHeight > 0 ? screenHeight : Math.max(1, height());
    }

    private void finishDragClose() {
        dragClosing = false;
        // For a 1920 close range, a release more than 320 px away from rest dismisses the viewer.
        if (Math.abs(dragOffset) > closeRange() * CLOSE_FRACTION) {
            if (dragCloseListener != null) {
                dragCloseListener.onDismiss();
            }
            return;
        }
        // Animates the offset back to 0; each frame's moveDrag applies only the change, and the
        // alpha rises back to 1.
        animate(dragOffset, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveDrag((Float) animation.getAnimatedValue());
            }
        });
    }

    private void zoomTo(float scale, final float focusX, final float focusY, boolean animate) {
        if (!animate) {
            scaleBy(scale / getScale(), focusX, focusY);
            return;
        }
        animate(getScale(), scale, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an absolute scale, so dividing by the current scale turns
                // it into the factor still needed this frame.
                scaleBy((Float) animation.getAnimatedValue() / getScale(), focusX, focusY);
            }
        });
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        matrix.postScale(factor, factor, focusX, focusY);
        checkBounds();
        view.invalidate();
    }

    /**
     * Keeps a picture larger than the view covering it, and centres one that is smaller.
     */
    private void checkBounds() {
        RectF rect = displayRect();
        // Skipped during drag-close, which moves the matrix through moveDrag only, so the vertical
        // offset is not re-centred there.
        matrix.postTranslate(boundsShift(rect.left, rect.right, width()), boundsShift(rect.top, rect.bottom, height()));
    }

    private static float boundsShift(float start, float end, int size) {
        if (end - start <= size) {
            // A picture that fits is centred: for a size of 1920 and a height of 540 starting at
            // 700, the shift is 690 - 700 = -10.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // A larger picture is pulled back so that no gap shows at either edge.
        return end < size ? size - end : 0;
    }

    private void animate(float from, float to, ValueAnimator.AnimatorUpdateListener listener) {
        // Only one animator runs at a time, so a new zoom replaces a spring-back that is still
        // running.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(listener);
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            // The flag is inverted: allowing interception means the parent must stop being told to
            // keep out.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }
}
