/*
 * Extends the support-library swipe-to-refresh layout so that, once enableCustomBehavior is
 * called, touches are blocked while a refresh is held and setRefreshing calls are ignored while
 * the spinner hides. At construction it reads the base class's private circle view and replaces
 * its private animation listener with a dynamic proxy, both by reflection; if either step throws,
 * supported becomes false and the custom handling cannot be switched on. The proxy clears
 * pendingRefresh and holdingRefresh when the hide animation ends, and the touch and nested-scroll
 * callbacks keep holdingRefresh in step with the spinner.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.meizu.microssm.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CustomRefreshLayout extends SwipeRefreshLayout {

    /**
     * Stays false until enableCustomBehavior succeeds; every custom branch checks it first, so
     * without it the class behaves like the base layout.
     */
    private boolean proxyEnabled;

    /**
     * Set when a refresh that is showing is turned off. Later setRefreshing calls are dropped until
     * the hide animation reports its end.
     */
    private boolean pendingRefresh;

    /**
     * While this and proxyEnabled are both true, dispatch, intercept and touch handling all return
     * true, so the content under the spinner receives no touches.
     */
    private boolean holdingRefresh;

    private boolean supported = true;

    private View circleView;

    /**
     * Forwards all calls to the original refresh listener and resets the progress offset
     * once the hide animation of a pending refresh has ended.
     */
    private class AnimationListenerProxy implements InvocationHandler {
        private Animation.AnimationListener listener;

        AnimationListenerProxy(Animation.AnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException, InvocationTargetException {
            // The original listener runs first so the base class finishes its own end-of-animation
            // work before the flags and offsets are reset.
            Object result = method.invoke(listener, args);
            if (pendingRefresh && "onAnimationEnd".equals(method.getName())) {
                pendingRefresh = false;
                holdingRefresh = false;
                // Passes the current start and end offsets back in unchanged, so the base class
                // re-applies them after the hide.
                setProgressViewOffset(false, getProgressViewStartOffset(),
                        getProgressViewEndOffset());
            }
            return result;
        }
    }

    public CustomRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        final int color = R.color.microssm_loading_progress_color;
        setColorSchemeResources(color);
        findCircleView();
        hookRefreshListener();
    }

    private void findCircleView() {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            field.setAccessible(true);
            circleView = (View) field.get(this);
        } catch (Exception e) {
            supported = false;
        }
    }

    private void hookRefreshListener() {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            field.setAccessible(true);
            Animation.AnimationListener listener = (Animation.AnimationListener) field.get(this);
            AnimationListenerProxy proxy = new AnimationListenerProxy(listener);
            // The proxy implements every interface of the original listener's class, so the cast
            // back to AnimationListener holds and the base class keeps calling it as before. A
            // null listener makes getClass throw, which the catch turns into supported = false.
            field.set(this, (Animation.AnimationListener) Proxy.newProxyInstance(proxy.getClass()
                    .getClassLoader(), listener.getClass().getInterfaces(), proxy));
        } catch (Exception e) {
            supported = false;
        }
    }

    /**
     * Enables the custom refresh handling, only if the reflection hooks succeeded.
     */
    public void enableCustomBehavior() {
        if (!supported) {
            return;
        }
        proxyEnabled = true;
    }

    public void resetState() {
        pendingRefresh = false;
        holdingRefresh = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            pendingRefresh = false;
            holdingRefresh = false;
        }
    }

    @Override
    public void setVisibility(int v) {
        // Any non-visible state also disables the layout, which clears both flags; resetState
        // after the base call clears them once more.
        setEnabled((VISIBLE == v));
        super.setVisibility(v);
        if (VISIBLE != v) {
            resetState();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Every call, whether on or off, is dropped while the hide animation of the previous
        // refresh is still running.
        if (proxyEnabled && pendingRefresh) {
            return;
        }
        if (proxyEnabled && refreshing) {
            holdingRefresh = refreshing;
        }
        // Only a change from refreshing to not refreshing marks the hide as pending;
        // holdingRefresh stays set until the proxy sees the animation end.
        if (proxyEnabled && !refreshing && isRefreshing()) {
            pendingRefresh = true;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (proxyEnabled && holdingRefresh) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            performClick();
        }
        if (proxyEnabled && holdingRefresh) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a new touch, a circle view that is already GONE means the hide has finished, so the
        // hold is released even if the proxy never reported the end.
        if (proxyEnabled && MotionEvent.ACTION_DOWN == event.getAction() && null != circleView) {
            if (GONE == circleView.getVisibility()) {
                holdingRefresh = false;
                setProgressViewOffset(false, getProgressViewStartOffset(),
                        getProgressViewEndOffset());
            }
        }
        if (proxyEnabled && holdingRefresh) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (proxyEnabled) {
            // After a pull ends, the hold follows whether the pull left the layout refreshing.
            holdingRefresh = isRefreshing();
        }
    }

}
