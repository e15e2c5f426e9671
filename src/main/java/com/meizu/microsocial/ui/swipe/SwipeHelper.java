package com.meizu.microsocial.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.meizu.microsocial.ui.scroll.EdgeScrollable;

/**
 * Elastic over-scroll at the edges of a scrollable view. When the view sits at its start and the
 * finger keeps pulling toward the start (or at its end, pulling toward the end), the view itself is
 * moved with growing resistance instead of scrolling, and it springs back when the finger lifts.
 * The state listener hears 0 (idle), 1 (dragging) and 2 (springing back). The helper listens as
 * soon as it is built; detach and attach stop and resume it.
 */
public abstract class SwipeHelper implements SwipeTarget, View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private static final long SETTLE_MS = 250;

    protected final EdgeScrollable scrollable;
    /** A pull shorter than this many pixels (sign ignored) is left to the view, so taps stay taps. */
    protected final float singleTapMargin;
    /** The furthest the view moves, in percent of its width. */
    protected final float elasticize;
    /** How far the view follows the finger at the very start of a pull (1 = as far as the finger). */
    protected final float rubberBandFactor;

    private final SwipeTouchHandler touchHandler;
    private final SwipeState swipeState;
    private SwipeStateListener stateListener;
    private ObjectAnimator settleAnimator;
    private int state = STATE_IDLE;
    private boolean fromStart;
    private float pull;
    private float lastX;

    public SwipeHelper(EdgeScrollable scrollable, float singleTapMargin, float elasticize, float rubberBandFactor) {
        this.scrollable = scrollable;
        this.singleTapMargin = Math.abs(singleTapMargin);
        this.elasticize = elasticize;
        this.rubberBandFactor = rubberBandFactor;
        this.touchHandler = createTouchHandler();
        this.swipeState = createState();
        attach();
    }

    protected abstract SwipeTouchHandler createTouchHandler();

    protected abstract SwipeState createState();

    /** Puts the view at the given offset. */
    protected abstract void setOffset(View v, float offset);

    /** Puts the view at the given offset while the finger drags it. */
    protected abstract void moveWithEvent(View v, float offset, MotionEvent event);

    public void attach() {
        scrollable.getView().setOnTouchListener(this);
    }

    public void detach() {
        View v = scrollable.getView();
        v.setOnTouchListener(null);
        cancelSettle();
        setOffset(v, 0);
        setState(STATE_IDLE);
    }

    public void setSwipeStateListener(SwipeStateListener listener) {
        stateListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_DRAGGING) {
                    pull += event.getX() - lastX;
                    lastX = event.getX();
                    return drag(v, event);
                }
                return beginSwipe(v, event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_DRAGGING) {
                    settle(v);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return false;
            default:
                return false;
        }
    }

    private boolean beginSwipe(View v, MotionEvent event) {
        if (!touchHandler.beginHorizontalSwipe(v, event) || Math.abs(touchHandler.delta) < singleTapMargin) {
            return false;
        }
        boolean atStart = touchHandler.direction && scrollable.isAtStart();
        boolean atEnd = !touchHandler.direction && scrollable.isAtEnd();
        if (!atStart && !atEnd) {
            return false;
        }
        cancelSettle();
        swipeState.captureTranslation(v);
        fromStart = atStart;
        pull = toPull(touchHandler.startTranslation) + touchHandler.delta;
        lastX = event.getX();
        setState(STATE_DRAGGING);
        return drag(v, event);
    }

    /**
     * Follows the finger; once it comes back past the edge the view rests and the list scrolls
     * again.
     */
    private boolean drag(View v, MotionEvent event) {
        if (fromStart ? pull <= 0 : pull >= 0) {
            setOffset(v, 0);
            setState(STATE_IDLE);
            return false;
        }
        moveWithEvent(v, toOffset(pull), event);
        return true;
    }

    private void settle(View v) {
        swipeState.captureTranslation(v);
        setState(STATE_SETTLING);
        settleAnimator = ObjectAnimator.ofFloat(v, swipeState.property, swipeState.translation, 0);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator == animation) {
                    settleAnimator = null;
                    setState(STATE_IDLE);
                }
            }
        });
        settleAnimator.start();
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ObjectAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    private float limit() {
        return Math.max(1f, swipeState.width * elasticize / 100f);
    }

    /** Rubber band: the offset grows ever slower with the pull and never reaches the limit. */
    private float toOffset(float pull) {
        float p = Math.abs(pull) * rubberBandFactor;
        return Math.signum(pull) * limit() * p / (p + limit());
    }

    private float toPull(float offset) {
        float o = Math.min(Math.abs(offset), limit() * 0.99f);
        return Math.signum(offset) * limit() * o / (limit() - o) / rubberBandFactor;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        int oldState = state;
        state = newState;
        if (stateListener != null) {
            stateListener.onSwipeStateChanged(this, oldState, newState);
        }
    }

    /**
     * What the spring-back animates: the property, and the view's offset and width when the
     * finger went down or lifted.
     */
    protected abstract static class SwipeState {
        protected Property<View, Float> property;
        protected float translation;
        protected float width;

        protected abstract void captureTranslation(View v);
    }

    /**
     * Decides whether a move starts a sideways pull, and records its start offset, its last
     * step and its direction (true = toward the right).
     */
    protected abstract static class SwipeTouchHandler {
        protected float startTranslation;
        protected float delta;
        protected boolean direction;

        public abstract boolean beginHorizontalSwipe(View v, MotionEvent event);
    }
}
