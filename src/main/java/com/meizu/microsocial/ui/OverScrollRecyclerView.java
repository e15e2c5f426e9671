/*
 * A RecyclerView that handles its own single and double taps, decides which view owns a touch,
 * this list or its parent, and adds edge swiping through TranslationSwipeHelper.
 * dispatchTouchEvent drives it. Each gesture starts by stopping the parent from intercepting, and
 * hands control back once a move is more vertical than horizontal. A move past 20 px cancels the
 * pending click, and ACTION_UP calls handleTap. handleTap posts the click to run 240 ms later or,
 * for a second tap within 230 ms and 100 px, cancels it and fires the double-tap callback. While
 * the swipe helper reports dragging, flinging is disabled.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.meizu.microlib.base.CommonActivity;
import com.meizu.microsocial.detail.adapter.ImageBannerAdapter;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnDoubleClickListener;
import com.meizu.microsocial.test.NetworkState;
import com.meizu.microsocial.ui.swipe.SwipeStateListener;
import com.meizu.microsocial.ui.swipe.SwipeTarget;
import com.meizu.microsocial.ui.swipe.TranslationSwipeHelper;
import com.meizu.microsocial.ui.scroll.RecyclerEdgeAdapter;
import com.meizu.microssm.R;

public class OverScrollRecyclerView extends RecyclerView {
    private OnDoubleClickListener doubleClickListener;
    private int lastTapX;
    private int lastTapY;

    private RecyclerView.OnFlingListener savedFlingListener;
    private TranslationSwipeHelper scrollHelper;

    private boolean verticalScrolling;
    private boolean multiTouch;
    /**
     * Created on ACTION_DOWN and nulled after a move past 20 px, so a gesture that moved posts no
     * click.
     */
    private Runnable clickRunnable;
    /**
     * A value of 0 means there is no earlier tap to pair with as a double tap.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * When true, the next event asks the parent not to intercept; it is set back to true when a
     * gesture ends.
     */
    private boolean interceptAllowed = true;

    private float downX;
    private float downY;
    private OnClickListener clickListener;

    public OverScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Clears the same per-gesture state that dispatchTouchEvent's final branch clears, for the
        // case where super's handling ends the gesture here.
        if (MotionEvent.ACTION_UP == e.getAction()) {
            if (1 == e.getPointerCount()) {
                multiTouch = false;
            }
            verticalScrolling = false;
            interceptAllowed = true;
            downX = 0;
            downY = 0;
            performClick();
        }

        if (MotionEvent.ACTION_CANCEL == e.getAction()) {
            if (1 == e.getPointerCount()) {
                multiTouch = false;
            }
            verticalScrolling = false;
            interceptAllowed = true;
            downX = 0;
            downY = 0;
        }

        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (MotionEvent.ACTION_UP == ev.getAction()) {
            // Runs before the per-gesture state below is reset and before super sees the
            // ACTION_UP.
            handleTap(ev);
        }


        if (!multiTouch) {
            if (1 < ev.getPointerCount()) {
                multiTouch = true;
            }
        }

        if (interceptAllowed) {
            interceptAllowed = false;
            // The parent is blocked from the first event of each gesture and only gets control
            // back through the vertical check below.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (this.clickRunnable == null) {
                this.clickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null) {
                            clickListener.onClick(OverScrollRecyclerView.this);
                        }
                    }
                };
            }

            downX = ev.getX();
            downY = ev.getY();

            return super.dispatchTouchEvent(ev);
        } else if (MotionEvent.ACTION_MOVE == ev.getAction()) {

            // Twenty px of travel on either axis ends the tap: the pending click is removed, and
            // lastClickTime set to 0 stops this gesture's ACTION_UP from pairing as a double tap.
            if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
                lastClickTime = 0;
                if (this.clickRunnable != null) {
                    removeCallbacks(clickRunnable);
                }

                this.clickRunnable = null;
            }

            // During a multi-finger gesture the vertical check is skipped, so the parent stays
            // blocked.
            if (multiTouch) {
                return super.dispatchTouchEvent(ev);
            }

            // Example: down at (100,100) and a move to (110,140) gives |10| < |40|, so the gesture
            // is vertical and the parent may intercept again. This happens at most once per
            // gesture.
            if (!verticalScrolling && Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) {
                verticalScrolling = true;
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            return super.dispatchTouchEvent(ev);
        }


        // ACTION_UP, ACTION_CANCEL and any other action end up here and reset the per-gesture
        // state.
        if (1 == ev.getPointerCount() && MotionEvent.ACTION_UP == ev.getAction()) {
            multiTouch = false;
        }

        interceptAllowed = true;
        verticalScrolling = false;
        downX = 0;
        downY = 0;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        Adapter adapter = this.getAdapter();
        // The adapter's requests are cancelled before super detaches.
        if (adapter instanceof ImageBannerAdapter) {
            ((ImageBannerAdapter)adapter).cancelRequests();
        }
        super.onDetachedFromWindow();

        if (this.clickRunnable != null) {
            removeCallbacks(clickRunnable);
        }

        if (scrollHelper != null) {
            scrollHelper.detach();
        }

        // Dropped so a stale listener is not restored after the view is attached again.
        savedFlingListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper needs a layout manager, so one must be set before the view is attached.
        initScrollHelper();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // super is not called, so the listener runs only from the delayed tap runnable and never
        // from performClick.
        this.clickListener = l;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener doubleClickListener){
       this.doubleClickListener = doubleClickListener;
    }

   private void initScrollHelper() {
       if (getLayoutManager() == null) {
           return;
       }
       // An existing helper is detached and then attached again; a new helper is created only on
       // the first attach that has a layout manager.
       if (scrollHelper != null) {
           scrollHelper.detach();
       }
       if (scrollHelper == null) {
           scrollHelper = new TranslationSwipeHelper(new RecyclerEdgeAdapter(this));
           // Every swipe state change is passed to setFlingEnabled.
           scrollHelper.setSwipeStateListener(new SwipeStateListener() {
               @Override
               public void onSwipeStateChanged(SwipeTarget swipeTarget, int previousStatus, int swipeStatus) {
                   OverScrollRecyclerView.this.setFlingEnabled(swipeStatus);
               }
           });
       } else {
           scrollHelper.attach();
       }
   }

    // 1: dragging, fling is disabled; 0: idle, the saved fling listener is restored
    private void setFlingEnabled(int swipeStatus) {
        // Status values other than 0 and 1 leave the fling listener unchanged.
        if (1 == swipeStatus) {
            savedFlingListener = getOnFlingListener();
            setOnFlingListener(null);
        } else if (0 == swipeStatus) {
            if (savedFlingListener != null) {
                setOnFlingListener(savedFlingListener);
            }
        }
    }

    private void handleTap(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        if (this.clickRunnable != null) {
            // The click runs 240 ms after this ACTION_UP unless a second tap inside the 230 ms
            // window removes it first.
            postDelayed(clickRunnable, 240);
        }
        // Example: taps at 0 ms and 180 ms, 40 px apart, make a double tap. A second tap at 260 ms
        // counts as a new first tap instead.
        if (230 > Math.abs(System.currentTimeMillis() - lastClickTime) && !isTapMoved(ev)){
            // Reset so that a third quick tap does not count as another double tap.
            lastClickTime = 0;

            if (this.clickRunnable != null) {
                // removeCallbacks removes every queued copy, including the one just posted above,
                // so neither tap produces a single click.
                removeCallbacks(clickRunnable);
            }

            if (null == doubleClickListener){
                return;
            }

            // With no network the double tap shows a toast and goes no further.
            if (!NetworkState.isConnected(getContext())){
                Toast.makeText(getContext(), R.string.microssm_no_network , Toast.LENGTH_SHORT).show();
                return;
            }

            Context ctx = getContext();
            // In a CommonActivity, the double tap is dropped when TipsUtil.needToLogin reports
            // true.
            if (ctx instanceof CommonActivity && TipsUtil.needToLogin(ctx)){
                return;
            }

            doubleClickListener.onDoubleClick();
            return;
        }
        // Only taps that were not part of a double tap update the reference point and time.
        lastTapX = (int) ev.getX();
        lastTapY = (int) ev.getY();
        lastClickTime = System.currentTimeMillis();

    }

    private boolean isTapMoved(MotionEvent event){
        if (event == null){
            return true;
        }
        int x = (int) event.getX();
        int y = (int)  event.getY();
        // Uses the straight-line distance from the previous tap. Example: an offset of (30,40)
        // gives 50, which counts as not moved; an offset of (90,60) gives 108, which counts as
        // moved.
        int distance = (int) Math.sqrt((x - lastTapX)*(x - lastTapX) + (y - lastTapY)*(y - lastTapY));

        if (100 >= distance){
            return false;
        }

        return true;
    }


}
