/*
 * TextView that paints its own centred label, taken from the mcDownLoadText attribute, followed by
 * two pulsing dots. Two animators run together in one AnimatorSet, with the same 1243 ms period
 * and infinite restart. One slides both dots 0 to 20 px to the right. The other produces a 0 to
 * 1243 timeline value, which dot1Alpha and dot2Alpha turn into each dot's paint alpha, so dot2
 * fades in and out 160 units ahead of dot1. Each slide update invalidates the view, and onDraw
 * then picks up the new offsets and alphas. The constructor builds the set but does not start it;
 * the visibility hooks rebuild and start it when the view is shown, and cancel and drop it
 * otherwise.
 */
package com.meizu.ptrpullrefreshlayout.footer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meizu.ptrpullrefreshlayout.R;

public class AnimLoadFooterView extends TextView {

    private Paint textPaint;

    private Paint dot1Paint;

    private Paint dot2Paint;

    private CharSequence downLoadText;

    /**
     * Null whenever the view is hidden; restartAnimators rebuilds it through createAnimators
     * before starting it.
     */
    private AnimatorSet animatorSet = null;

    public AnimLoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimLoadFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaints();
        createAnimators();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads only mcDownLoadText. When that attribute is absent, downLoadText stays null and
        // drawLoadText later replaces it with an empty string.
        TypedArray a = obtainAttributes(context, attrs, R.styleable.AnimDownLoadView);
        if (a == null) {
            return;
        }

        try {
            downLoadText = a.getString(R.styleable.AnimDownLoadView_mcDownLoadText);
        } finally {
            a.recycle();
        }
    }

    private void initPaints() {
        setGravity(Gravity.CENTER);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(getResources().getColor(R.color.ptr_down_load_text_color));
        textPaint.setTextSize(getResources().getDimension(R.dimen.ptr_down_load_text_size));

        dot1Paint = new Paint();
        dot1Paint.setAntiAlias(true);
        dot1Paint.setColor(getResources().getColor(R.color.ptr_down_load_dot));
        dot1Paint.setTextSize(getResources().getDimension(R.dimen.ptr_down_laod_dot_size));

        dot2Paint = new Paint();
        dot2Paint.setAntiAlias(true);
        dot2Paint.setColor(getResources().getColor(R.color.ptr_down_load_dot));
        dot2Paint.setTextSize(getResources().getDimension(R.dimen.ptr_down_laod_dot_size));
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawLoadText(canvas);
    }

    private float dot1Offset;

    private float dot2Offset;

    private void drawLoadText(Canvas canvas) {
        // Centres the text vertically by placing the baseline half of (ascent + descent) below the
        // middle, where ascent is negative. getHeight() / 2 is integer division, so for a height
        // of 61, ascent -30 and descent 8 the baseline is 30 - (-11) = 41.
        final float baseLineOffset = canvas.getHeight() / 2 - (textPaint.descent() / 2.0f + textPaint.ascent() / 2.0f);
        if (downLoadText == null) {
            downLoadText = "";
        }
        float textWidth = textPaint.measureText(downLoadText.toString());
        textPaint.setShader(null);
        // Centred horizontally: with a measured width of 400 and a text width of 100, the label
        // runs from 150 to 250.
        canvas.drawText(downLoadText.toString(), (this.getMeasuredWidth() - textWidth) / 2.0f, baseLineOffset, textPaint);
        // dot1 starts at the text's right edge (250 in that example) plus its slide offset. dot2
        // sits a fixed gap further right with the same offset, and both centres lie on the text
        // baseline.
        float cxL = (this.getMeasuredWidth() + textWidth) / 2.0f + this.dot1Offset;
        float cy = baseLineOffset;
        float radiu = getResources().getDimension(R.dimen.ptr_down_dot_radiu);
        canvas.drawCircle(cxL, cy, radiu, dot1Paint);
        canvas.drawCircle((this.getMeasuredWidth() + textWidth) / 2.0f + getResources().getDimension(R.dimen.ptr_down_dot_gap) + this.dot2Offset, baseLineOffset, radiu, dot2Paint);
    }

    private void createAnimators() {

        // Gives the 0 to 20 offset shared by both dots. The Bézier curve front-loads the travel,
        // so half of it (10) is reached about 21% into each 1243 ms cycle.
        ValueAnimator floatAnimator = ValueAnimator.ofFloat(0.0f, 20.0f);
        floatAnimator.setInterpolator(PathInterpolatorCompat.create(0.11f, 0.00f, 0.12f, 1.00f));
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float f = (Float) animation.getAnimatedValue();
                dot1Offset = f;
                dot2Offset = f;
                // Only this listener invalidates the view. The alpha listener just changes the
                // paints and relies on this redraw to show them.
                invalidate();
            }
        });
        floatAnimator.setDuration(1243);
        floatAnimator.setRepeatMode(ValueAnimator.RESTART);
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Has the same 1243 duration and infinite RESTART as the slide, so the two cycles stay
        // aligned. Its value, eased by the default interpolator, serves as t for the alpha
        // functions.
        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 1243).setDuration(1243);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) alphaAnimator.getAnimatedValue();
                final int dot1Alpha = dot1Alpha(i);
                final int dot2Alpha = dot2Alpha(i);
                Log.i("lin", "当前时间为" + i + " dot1透明度" + dot1Alpha + " dot2透明度" + dot2Alpha);
                dot1Paint.setAlpha(dot1Alpha);
                dot2Paint.setAlpha(dot2Alpha);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both dots start transparent before the first update. onAnimationEnd, which
                // cancel also triggers, makes them transparent again.
                dot1Paint.setAlpha(0);
                dot2Paint.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dot1Paint.setAlpha(0);
                dot2Paint.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.play(floatAnimator).with(alphaAnimator);
    }

    private void restartAnimators() {
        // A running set is left alone, so repeated visible callbacks do not restart the cycle;
        // otherwise a freshly built set replaces any stopped one.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        } else {
            createAnimators();
            animatorSet.start();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts only when this view and all its ancestors are visible, as isShown checks; any
        // other visibility cancels the set and drops it.
        if (visibility == View.VISIBLE) {
            if (isShown()) {
                restartAnimators();
            }
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Applies the same rule to window visibility, so hiding the window stops the animation.
        if (visibility == View.VISIBLE) {
            if (isShown()) {
                restartAnimators();
            }
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Unlike the two callbacks, this starts the set without an isShown check, so it can run
        // while an ancestor is hidden.
        if (visibility == View.VISIBLE) {
            restartAnimators();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }
    }

    /**
     * dot2透明度，t是0-1243之间的整数．
     *
     * @param t 动画当前时间．
     * @return Alpha值
     */
    private int dot2Alpha(int t) {
        // Starts at 255, which is also what any t outside 0 to 1243 returns. dot2 ramps up over 0
        // to 83 (t=40 gives (int)(3.072*40)=122), holds 255 until 1000, ramps down over 1000 to
        // 1083 (t=1040 gives 132) and stays 0 for the rest.
        int alpha = 255;
        if (0 <= t && t <= 83) {
            alpha = (int) (value1 * t);
        } else if (83 < t && t <= 1000) {
            alpha = 255;
        } else if (1000 < t && t <= 1083) {
            alpha = (int) (value2 * (t - 1083));
        } else if (1083 < t && t <= 1243) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * Slopes of about ±3.072 per unit for 83-unit ramps. value1 serves both rising ramps; value2
     * serves both falling ones, where it is multiplied by the negative distance to the ramp's end.
     */
    static final double value1 = 255.0 / (243.0 - 160.0);
    static final double value2 = -255.0 / (1243.0 - 1160.0);

    /**
     * dot1透明度，t是0-1243之间的整数．
     *
     * @param t 动画当前时间．
     * @return Alpha值
     */
    private int dot1Alpha(int t) {
        // dot1 follows dot2's curve delayed by 160. It is 0 until 160, rises over 160 to 243
        // (t=200 gives 122), holds 255 until 1160, then falls over 1160 to 1243 (t=1200 gives 132,
        // t=1243 gives 0).
        int alpha = 255;
        if (0 <= t && t <= 160) {
            alpha = 0;
        } else if (160 < t && t <= 243) {
            alpha = (int) (value1 * (t - 160));
        } else if (243 < t && t <= 1160) {
            alpha = 255;
        } else if (1160 < t && t <= 1243) {
            alpha = (int) (value2 * (t - 1243));
        }
        return alpha;
    }

}
