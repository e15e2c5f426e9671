/*
 * A zoomable, draggable crop image view that draws through its own matrix. One-finger drags go
 * through a GestureDetector that damps movement past the view's edges, and pinches go through a
 * ScaleGestureDetector that scales around the pinch focus. On release, a scale beyond maxScale or
 * baseScale is eased back in steps by ViewHandler messages; otherwise checkBounds animates the
 * position back. onGlobalLayout rebuilds the base matrix whenever needsLayout is set, and layout
 * shrinks the view to aspectRatio while cropping is enabled. A grid shows during gestures.
 */
package com.meizu.cropview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.meizu.baselib.util.Logger;
import com.meizu.cropview.CropSettings;

import java.lang.ref.WeakReference;

public class MCropImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Message codes telling ViewHandler which limit to snap the scale to when the ease-back
     * animation ends.
     */
    private static final int MIN_SCALE_WHAT = 1;
    private static final int MAX_SCALE_WHAT = 0;
    /**
     * Lower scale limit, set in onGlobalLayout to the fit or fill scale; smaller scales are eased
     * back to it on release.
     */
    private float baseScale = 1;

    /**
     * Upper scale limit; it is reset to 3 for each new image and adjusted in onGlobalLayout from
     * the base scales.
     */
    private float maxScale = 3;

    private ValueAnimator animator;

    /**
     * ViewHandler counts this up to ANIM_STEPS and then clears it; a finger up also clears it.
     */
    private int animStep;
    /**
     * The view size divided by this gives the distance past an edge at which a drag stops moving
     * the image.
     */
    private static int EDGE_DIVISOR = 3; //边界的点
    /**
     * Step count of the ease-back animation, also used as the delay in ms between steps.
     */
    private static int ANIM_STEPS = 10;
    /**
     * Damping strength: at a distance d past an edge, a drag is divided by
     * int(elasticity*d/limit)+1.
     */
    private static float elasticity = 9;
    /**
     * Last pinch focus; the ease-back animation scales around this same point.
     */
    private float focusX;
    private float focusY;
    /**
     * Detector factor from the previous onScale call, so each call applies only the change since
     * then; it is cleared to 1 on release.
     */
    private float lastScaleFactor = 1;
    private ScaleGestureDetector scaleDetector;
    private Matrix imageMatrix;
    private boolean needsLayout;
    private GestureDetector gestureDetector;
    private int touchSlop = -1;
    /**
     * 裁剪相关
     */
    private boolean cropEnabled = false;
    /**
     * Width-to-height ratio of the crop area that layout fits the view to.
     */
    private double aspectRatio = 3.0 / 4;
    /**
     * True keeps the image fitted and centered inside the view; false fills the view with the
     * edges held at the view's edges. Only reset assigns it, setting it to false.
     */
    private boolean isCentered = false;
    private Paint gridPaint;
    private static int gridRows = 3;
    private static int gridColumns = 3;
    /**
     * Set during a pinch or one-finger drag; onDraw shows the grid while it is set.
     */
    private boolean isScaling;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // E.g. factors 1.0, 1.2 and 1.5 over three calls post-scale by 1.2 and then by 1.3,
            // each around the saved focus.
            if (null != getDrawable() && null != imageMatrix) {
                isScaling = true;
                float scaleFactor = scaleDetector.getScaleFactor();
                float scale = scaleFactor - lastScaleFactor;
                if (scaleFactor != 1 && scale != 0) {
                    Matrix matrix = imageMatrix;
                    matrix.postScale(1 + scale, 1 + scale, focusX = scaleDetector.getFocusX(), focusY = scaleDetector.getFocusY());
                    setImageMatrix(imageMatrix);
                    Logger.debug("gesture:" + getScale());
                }
                lastScaleFactor = scaleFactor;
                // not consumed, so the detector keeps the factor relative to the gesture start
                return false;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    public MCropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        initGestureDetector(context);
        needsLayout = true;
        imageMatrix = new Matrix();
        // MATRIX scale type makes the view draw the drawable through imageMatrix, which every
        // gesture edits.
        setScaleType(ImageView.ScaleType.MATRIX);
        //crop相关
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(dpToPx(context, 0.5f));

    }

    private void initGestureDetector(Context context) {
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only single-pointer drags move the image; other moves fall through to the
                // default handling.
                if (e1.getPointerCount() == e2.getPointerCount() && e1.getPointerCount() == 1) {
                    isScaling = true;
                    RectF bounds = getMatrixRectF();
                    float left = bounds.left;
                    float top = bounds.top;
                    // right and bottom reduce to how far the image's right and bottom edges lie
                    // past the view's edges; a positive value means the image overhangs.
                    float right = bounds.left + bounds.right - bounds.left - getWidth();
                    float bottom = bounds.top + bounds.bottom - bounds.top - getHeight();
                    // dragging past an edge is damped more the further the image is pulled
                    int width = getWidth() / EDGE_DIVISOR;
                    int height = getHeight() / EDGE_DIVISOR;
                    // The left edge is pulled inside the view while the right edge still
                    // overhangs. A rightward drag (negative distance) is damped, and it stops once
                    // the gap reaches the limit. E.g. view 900, limit 300, gap 100: 9/300*100=3,
                    // so the drag is divided by 4.
                    if (left > 0 && right > 0) {
                        if (distanceX < 0) {
                            if (left < width) {
                                distanceX /= (int) (elasticity / width * left) + 1;
                            } else {
                                distanceX = 0;
                            }
                        }
                    } else if (right < 0 && left < 0) {
                        if (distanceX > 0) {
                            if (right > -width) {
                                distanceX /= (int) (elasticity / width * -right) + 1;
                            } else {
                                distanceX = 0;
                            }
                        }
                    } else if (left > 0 && right < 0) {
                        int centerX = getWidth() / 2;
                        float mcenterX = (bounds.right - bounds.left) / 2 + bounds.left;
                        boolean rightOfCenter = mcenterX >= centerX;
                        if (distanceX < 0 && rightOfCenter) {
                            distanceX /= (int) (elasticity / width * (mcenterX - centerX)) + 1;
                        } else if (distanceX > 0 && !rightOfCenter) {
                            distanceX /= (int) (elasticity / width * (centerX - mcenterX)) + 1;
                        }
                    }

                    // The same three cases apply vertically, using the height limit.
                    if (top > 0 && bottom > 0) {
                        if (distanceY < 0) {
                            if (top < height) {
                                distanceY /= (int) (elasticity / height * top) + 1;
                            } else {
                                distanceY = 0;
                            }
                        }
                    } else if (bottom < 0 && top < 0) {
                        if (distanceY > 0) {
                            if (bottom > -height) {
                                distanceY /= (int) (elasticity / height * -bottom) + 1;
                            } else {
                                distanceY = 0;
                            }
                        }
                    } else if (top > 0 && bottom < 0) {
                        int centerY = getHeight() / 2;
                        float mcenterY = (bounds.bottom - bounds.top) / 2 + bounds.top;
                        boolean belowCenter = mcenterY >= centerY;
                        if (distanceY < 0 && belowCenter) {
                            distanceY /= (int) (elasticity / height * (mcenterY - centerY)) + 1;

                        } else if (distanceY > 0 && !belowCenter) {
                            distanceY /= (int) (elasticity / height * (centerY - mcenterY)) + 1;
                        }
                    }
                    // distanceX and distanceY are previous minus current positions, so negating
                    // them moves the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(imageMatrix);
                    Logger.verbose("scale:"+getScale()+",x:"+getTransition()[0]);
                    return true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
    }


    /**
     * Returns the per-step factor whose animStepCount-th power is the whole factor; a step count
     * of zero gives 1. E.g. scale 4.8 with maxScale 3: (3/4.8)^(1/10) ≈ 0.954 per step.
     */
    private static float computeScaleFactor(double intrinsicScaleFactor, double animStepCount) {
        if (animStepCount == 0) {
            return 1f;
        } else {
            return (float) Math.pow(intrinsicScaleFactor, 1.0 / animStepCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                isScaling = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, the gesture state resets and the scale is checked: too large or too
                // small starts the stepped animation, otherwise the position is animated back in
                // bounds.
                lastScaleFactor = 1;
                animStep = 0;
                isScaling = false;
                invalidate();
                float scale = getScale();
                if (scale > maxScale) {
                    float intrinsicScale = maxScale / scale;
                    float animPerStep = computeScaleFactor(intrinsicScale, ANIM_STEPS);
                    sendScaleMessage(animPerStep, MAX_SCALE_WHAT, 0);
                } else if (scale < baseScale) {
                    float intrinsicScale = baseScale / scale;
                    float animPerStep = computeScaleFactor(intrinsicScale, ANIM_STEPS);
                    sendScaleMessage(animPerStep, MIN_SCALE_WHAT, 0);
                } else {
                    checkBounds();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        // The gesture detector sees each event first; the scale detector gets only the events it
        // did not consume.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        scaleDetector.onTouchEvent(e);
        return true;
    }

    /**
     * Animates the translation so no gap shows inside the view's edges, or so the image sits
     * centered when isCentered is set. Here left and top hold the image's width and height, and x
     * and y hold half the free space, floored at 0. E.g. view 1000, image 600 wide at left 50: the
     * left test animates to 0, and the right test (650 ≤ 1000) animates to 400.
     */
    private void checkBounds() {
        RectF r = getMatrixRectF();
        float left = r.right - r.left;
        float top = r.bottom - r.top;
        int x = (int) ((getWidth() - left) / 2);
        if (x <= 0) {
            x = 0;
        }

        float minX = 0;
        if (isCentered) {
            minX = x;
        }
        if (r.left >= minX) {
            animateTranslate(r.left, minX, true);
        }
        float maxX = getWidth();
        if (isCentered) {
            maxX = getWidth() - x;
        }
        if (r.right <= maxX) {
            animateTranslate(r.left, maxX - left, true);
        }
        int y = (int) ((getHeight() - top) / 2);
        if (y <= 0) {
            y = 0;
        }
        float minY = 0;
        if (isCentered) {
            minY = y;
        }
        if (r.top >= minY) {
            animateTranslate(r.top, minY, false);
        }
        float maxY = getHeight();
        if (isCentered) {
            maxY = getHeight() - y;
        }
        if (r.bottom <= maxY) {
            animateTranslate(r.top, maxY - top, false);
        }
    }


    /**
     * Runs a 200 ms linear animation that writes the value straight into the x (index 2) or y
     * (index 5) translation, leaving the scale unchanged.
     */
    private void animateTranslate(float from, float to, final boolean horizontal) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // update matrix
                float value = (float) animation.getAnimatedValue();
                float[] values = new float[9];
                imageMatrix.getValues(values);
                // check x or y translate
                if (horizontal) {
                    values[2] = value;
                } else {
                    values[5] = value;
                }
                imageMatrix.setValues(values);
                setImageMatrix(imageMatrix);
            }
        });
        animator.start();
    }


    /**
     * While cropping is enabled, insets the given bounds equally on two sides so the view takes
     * aspectRatio. aspectRatio is compared with the stored CropSettings container ratio, not with
     * these bounds: a wider crop trims top and bottom, otherwise the left and right sides. E.g.
     * 1080x1440 with ratio 1 ≥ 0.75: offset 180, giving 1080x1080.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        if (cropEnabled) {
            Logger.debug("scaleRatio:" + aspectRatio);
            int width = r - l;
            int height = b - t;
            Logger.debug("width:" + width + ",height:" + height);
            if (aspectRatio >= (double) CropSettings.width / CropSettings.height) {
                int offset = (int) ((height - width / aspectRatio) / 2);
                t += offset;
                b -= offset;
                Logger.debug("offsetY:" + offset);
            } else {
                int offset = (int) ((width - height * aspectRatio) / 2);
                l += offset;
                r -= offset;
                Logger.debug("offsetX:" + offset);
            }
        }
        super.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isScaling) {
            canvas.save();
            drawGrid(canvas);
            canvas.restore();
        }
    }

    /**
     * Enables cropping and clears the matrix; needsLayout makes the next onGlobalLayout rebuild
     * the base matrix after the requested layout.
     */
    public void reset() {
        isCentered = false;
        cropEnabled = true;
        imageMatrix.reset();
        needsLayout = true;
        maxScale = 3;
        requestLayout();
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    @Override
    public void onGlobalLayout() {
        // The matrix is rebuilt only once per needsLayout; the flag is cleared before the drawable
        // check, so a pass without a drawable uses it up.
        if (needsLayout) {
            needsLayout = false;
            imageMatrix.reset();
            int width = getWidth();
            int height = getHeight();
            Drawable drawable = getDrawable();
            if (null == drawable) {
                return;
            }
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // The drawable is centered by its intrinsic size, with dx and dy from integer
            // division, then scaled about the view center. The smaller axis ratio fits the image
            // inside the view; the larger one fills it. E.g. view 1000x1000, drawable 2000x1000:
            // ratios 0.5 and 1, fill scale 1.
            float dx = (width - drawableWidth) / 2;
            float dy = (height - drawableHeight) / 2;
            float scaleX = (float) width / drawableWidth;
            float scaleY = (float) height / drawableHeight;
            float maxBaseScale = Math.max(scaleX, scaleY);
            float minBaseScale = Math.min(scaleX, scaleY);
            this.baseScale = isCentered ? minBaseScale : maxBaseScale;
            imageMatrix.postTranslate(dx, dy);
            Logger.debug("maxBaseScale:" + maxBaseScale);
            imageMatrix.postScale(baseScale, baseScale, width / 2, height / 2);
            setImageMatrix(imageMatrix);
            // If the fill scale already reaches maxScale, the limit becomes floor(baseScale)+2, so
            // 3.4 gives 5. If even the fill scale is below 1, zoom is capped at 1.
            if (maxBaseScale >= maxScale) {
                maxScale = (int) Math.floor(baseScale) + 2;
            } else if (maxBaseScale < 1) {
                maxScale = 1;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener lives only while the view is attached and is removed in
        // onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending animation steps and grid-hide callbacks so that none run after detach.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Reads only the x scale; every scaling here uses equal x and y factors.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float[] getTransition() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    public float[] getLocation() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    /**
     * Copies restore into imageMatrix on a later turn of the handler's looper, not immediately; a
     * null argument is ignored.
     */
    public void restoreMatrix(final Matrix restore) {
        if (null == restore) {
            return;
        }
        Logger.debug("restore:" + restore.toString());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageMatrix.set(restore);
                setImageMatrix(imageMatrix);
            }
        }, 0);

    }

    /**
     * Returns a copy of imageMatrix rather than the view's own transform, so callers can hold it
     * for restoreMatrix without touching the view.
     */
    @Override
    public Matrix getMatrix() {
        return new Matrix(imageMatrix);
    }

    /**
     * Draws gridRows-1 horizontal and gridColumns-1 vertical lines over the visible part of the
     * image. Each draw pushes the hide callback back 400 ms, so the grid vanishes 400 ms after the
     * last redraw.
     */
    private void drawGrid(Canvas canvas) {
        RectF rect = getMatrixRectF();

        float left = rect.left <= 0 ? 0 : rect.left;
        float top = rect.top <= 0 ? 0 : rect.top;
        float right = rect.right >= getWidth() ? getWidth() : rect.right;
        float bottom = rect.bottom >= getHeight() ? getHeight() : rect.bottom;
        float width = right - left;
        float height = bottom - top;

        for (int i = 1; i < gridRows; i++) {
            canvas.drawLine(left + 0, top + (height / (float) gridRows) * i, right, top + (height / (float) gridRows) * i,
                    gridPaint);
        }
        for (int i = 1; i < gridColumns; i++) {
            canvas.drawLine(left + (width / (float) gridColumns) * i, top,
                    left + (width / (float) gridColumns) * i, bottom, gridPaint);
        }
        handler.removeCallbacks(gridHideRunnable);
        handler.postDelayed(gridHideRunnable, 400);
    }

    /**
     * Clearing isScaling and redrawing removes the grid.
     */
    private Runnable gridHideRunnable = new Runnable() {
        @Override
        public void run() {
            isScaling = false;
            invalidate();
        }
    };


    /**
     * Sets a new bitmap and crop ratio, and the base matrix is rebuilt on the next layout; a null
     * bitmap changes nothing.
     */
    public synchronized void setBitmapWithRatio(Bitmap bitmap, double ratio) {
        if (null == bitmap) {
            return;
        }
        needsLayout = true;
        this.aspectRatio = ratio;
        maxScale = 3;
        setImageBitmap(bitmap);
        requestLayout();
    }

    /**
     * Image bounds in view coordinates: the drawable's intrinsic rectangle mapped through
     * imageMatrix, or an empty rectangle when there is no drawable.
     */
    private RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(rectF);
        }
        return rectF;
    }

    @Deprecated
    public void setImageRes(int res) {
        setImageResource(res);
        needsLayout = true;
        maxScale = 3;
        // Recomputes the base matrix right away with the current view size when the view has been
        // laid out, otherwise waits for a layout pass.
        if (getWidth() > 0 && getHeight() > 0) {
            onGlobalLayout();
        } else {
            requestLayout();
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it uses the looper of the thread that
     * constructs the view.
     */
    private ViewHandler handler = new ViewHandler(this);

    /**
     * The per-step factor travels boxed in msg.obj, and what selects the limit to snap to.
     */
    private void sendScaleMessage(float animPerStep, int what, long delayMills) {
        Message msg = new Message();
        msg.obj = animPerStep;
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMills);
    }


    /**
     * Runs the ease-back scale animation; the weak reference lets a collected view end the chain
     * of pending messages.
     */
    private static class ViewHandler extends Handler {

        private WeakReference<MCropImageView> viewRef;

        private ViewHandler(MCropImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MCropImageView view = viewRef.get();
            if (null == msg || null == view) {
                return;
            }

            // Each step post-scales around the last pinch focus and reposts itself after
            // ANIM_STEPS ms, for ten steps.
            if (view.animStep < ANIM_STEPS) {
                float animPerStep = (float) msg.obj;

                view.imageMatrix.postScale(animPerStep, animPerStep, view.focusX, view.focusY);
                view.setImageMatrix(view.imageMatrix);
                view.animStep += 1;
                view.sendScaleMessage(animPerStep, msg.what, ANIM_STEPS);
            } else {
                // last step: snap the scale exactly to its limit
                float[] values = new float[9];
                view.imageMatrix.getValues(values);
                view.animStep = 0;
                // Overwrites the scale entries with the exact limit, removing drift from the
                // stepped powers; checkBounds then moves the image back inside.
                if (msg.what == MAX_SCALE_WHAT) {
                    values[Matrix.MSCALE_X] = view.maxScale;
                    values[Matrix.MSCALE_Y] = view.maxScale;
                } else if (msg.what == MIN_SCALE_WHAT) {
                    values[Matrix.MSCALE_X] = view.baseScale;
                    values[Matrix.MSCALE_Y] = view.baseScale;
                }
                Logger.debug("maxScale:" + view.maxScale + ",mBaseScale:" + view.baseScale);
                view.imageMatrix.setValues(values);
                view.setImageMatrix(view.imageMatrix);
                view.checkBounds();
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 0.5 dp at density 3 gives 1.5+0.5,
     * so 2 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
