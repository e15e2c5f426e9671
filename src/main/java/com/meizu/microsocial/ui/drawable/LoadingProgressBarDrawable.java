/*
 * Draws an indeterminate loading spinner: an arc plus a round dot at each of its ends, centered in
 * the drawable's bounds. start builds an ObjectAnimator that repeatedly drives the start and sweep
 * angles through their setters. Each setter invalidates the drawable, so draw runs again with the
 * new angles. stop cancels that animator and notifies the OnImageLoaded listener. While
 * hide-when-zero is set, a level of 0 suppresses drawing.
 */
package com.meizu.microsocial.ui.drawable;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.drawable.DrawableUtils;
import com.meizu.microsocial.interfaces.OnImageLoaded;

public class LoadingProgressBarDrawable extends Drawable implements Animatable{
    /**
     * ObjectAnimator finds setStartAngle and setSweepAngle by these names, so renaming either a
     * setter or a constant stops the animation.
     */
    private final static String START_ANGLE_PROPERTY = "startAngle";
    private final static String SWEEP_ANGLE_PROPERTY = "sweepAngle";
    private final static long LOADING_ANIM_DURATION = 1000;

    private RectF mCircleBounds = new RectF();
    private Paint mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius = 24;
    private float mRingWidth = 6;
    private int mColor = 0xffd2d2d2;
    private float mStartAngle,mSweepAngle;
    private Animator mLoadingAnimator = null;
    /**
     * This paint only takes alpha and color filter and feeds the opacity report; draw uses the arc
     * and dot paints.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPadding = 10;
    private int mLevel = 0;
    private boolean mHideWhenZero = false;
    private OnImageLoaded mOnImageLoaded;

    public LoadingProgressBarDrawable() {
    }

    public LoadingProgressBarDrawable(int radius, int ringWidth) {
        this.mRadius = radius;
        this.mRingWidth = ringWidth;
    }

    public void setOnImageLoaded(OnImageLoaded loaded){
        mOnImageLoaded = loaded;
    }

    public void setPadding(int padding) {
        if (mPadding != padding) {
            mPadding = padding;
            invalidateSelf();
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mPadding, mPadding, mPadding, mPadding);
        // The result is true only when the padding is non-zero.
        return mPadding != 0;
    }

    public void setRadius(int radius) {
        if (mRadius != radius) {
            mRadius = radius;
            invalidateSelf();
        }
    }

    public int getRadius() {
        return mRadius;
    }


    public void setHideWhenZero(boolean hide) {
        mHideWhenZero = hide;
    }

    public boolean getHideWhenZero() {
        return mHideWhenZero;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // The level is only stored; draw reads it to decide whether to hide.
        mLevel = level;
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mPaintArc.setAlpha(alpha);
        mDotPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        mPaintArc.setColorFilter(colorFilter);
        mDotPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opacity comes from mPaint's color, which this class never sets; only that paint's alpha
        // and color filter change.
        return DrawableUtils.getOpacityFromColor(mPaint.getColor());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mHideWhenZero && (mLevel == 0)) {
            return;
        }
        drawLoadingAnimation(canvas);
    }

    public Drawable cloneDrawable() {
        // The copy keeps color, padding, radius, level and the hide flag, but uses the default
        // ring width and has no listener or animator.
        LoadingProgressBarDrawable progressBarDrawable = new LoadingProgressBarDrawable();
        progressBarDrawable.mColor = mColor;
        progressBarDrawable.mPadding = mPadding;
        progressBarDrawable.mRadius = mRadius;
        progressBarDrawable.mLevel = mLevel;
        progressBarDrawable.mHideWhenZero = mHideWhenZero;
        return progressBarDrawable;
    }

    private void init() {
        mPaintArc.setAntiAlias(true);
        mPaintArc.setColor(mColor);
        mPaintArc.setStyle(Paint.Style.STROKE);
        mPaintArc.setStrokeWidth(mRingWidth);

        mDotPaint.setAntiAlias(true);
        mDotPaint.setColor(mColor);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setStrokeWidth(mRingWidth);

        // The circle bounds are recomputed from the current bounds on every draw, so changes to
        // bounds or radius take effect on the next frame. The circle is centered, with a side of 2
        // * radius.
        Rect bounds = getBounds();
        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();
        mCircleBounds.left = centerX - mRadius;
        mCircleBounds.top = centerY - mRadius;
        mCircleBounds.right = centerX + mRadius;
        mCircleBounds.bottom = centerY + mRadius;
    }

    public float getSweepAngle() {
        return mSweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.mSweepAngle = sweepAngle;
        invalidateSelf();
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(float startAngle) {
        this.mStartAngle = startAngle;
        invalidateSelf();
    }

    private Animator createLoadingAnimator() {
        Keyframe kf0, kf1, kf2;
        // The start angle climbs 420 degrees in the first half and 300 in the second, so the head
        // moves faster early. Since 630 is -90 plus two full turns, each repeat resumes at the
        // same point.
        kf0 = Keyframe.ofFloat(0f, -90f);
        kf1 = Keyframe.ofFloat(0.5f, 330f);
        kf2 = Keyframe.ofFloat(1f, 630f);
        PropertyValuesHolder startAngle = PropertyValuesHolder.ofKeyframe(START_ANGLE_PROPERTY,
                kf0, kf1, kf2);
        // The sweep runs from 0 to -144 (that is, -240 * 0.6) and back to 0, so the arc opens
        // counter-clockwise behind the head and closes again within each second.
        PropertyValuesHolder sweepAngle =
                PropertyValuesHolder.ofFloat(SWEEP_ANGLE_PROPERTY, 0, -240 * 0.6f, 0);
        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(this, startAngle, sweepAngle);
        animator.setDuration(LOADING_ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    @Override
    public void start() {
        startLoadingAnimation();
    }

    @Override
    public void stop() {
        cancelAnimator();
        // The listener is notified on every stop, even when no animation was running.
        if(mOnImageLoaded!=null){
            mOnImageLoaded.onLoaded();
        }
    }

    @Override
    public boolean isRunning() {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    private void cancelAnimator() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
    }

    private void startLoadingAnimation() {
        // A running animator is kept; otherwise a new one replaces any stopped one and restarts
        // from the first keyframe.
        if ((mLoadingAnimator != null) && mLoadingAnimator.isRunning()) return;
        mLoadingAnimator =
                createLoadingAnimator();
        mLoadingAnimator.start();
    }

    private void drawLoadingAnimation(Canvas canvas) {
        init();
        canvas.drawArc(mCircleBounds,
            mStartAngle,
            mSweepAngle,
            false,
            mPaintArc);
        float xRadius = mCircleBounds.width() / 2f;
        float yRadius = mCircleBounds.height() / 2f;
        // The dot radius is half the stroke width, so the dots act as round caps on the arc.
        float radius = mPaintArc.getStrokeWidth() / 2;

        // right - r * (1 - cos a) equals centerX + r * cos a, the point at angle a on the circle
        // in canvas orientation (0 at three o'clock, clockwise as Y grows down). With center (50,
        // 50), radius 24 and start -90, the dot lands at (50, 26), the top.
        float bottomRightXStartX =
                mCircleBounds.right - xRadius *
                        (float) (1 - Math.cos(Math.toRadians(mStartAngle)));
        float bottomRightYStartY =
                mCircleBounds.bottom - yRadius *
                        (float) (1 - Math.sin(Math.toRadians(mStartAngle)));
        canvas.drawCircle(
                bottomRightXStartX,
                bottomRightYStartY,
                radius, mDotPaint);
        // The second dot sits at start + sweep, the arc's other end.
        float bottomRightXEndX =
                mCircleBounds.right - xRadius *
                        (float) (1 - Math.cos(Math.toRadians(mSweepAngle + mStartAngle)));
        float bottomRightYEndY =
                mCircleBounds.bottom - yRadius *
                        (float) (1 - Math.sin(Math.toRadians(mSweepAngle + mStartAngle)));

        canvas.drawCircle(
                bottomRightXEndX
                , bottomRightYEndY,radius, mDotPaint);
    }

}
