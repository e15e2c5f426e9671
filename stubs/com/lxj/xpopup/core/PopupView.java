// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): a popup drawn over the
// activity: build() adds it to the window's decor view with its content (getImplLayoutId), shadow and
// show animation, dismiss() animates it out and removes it; the PopupConfig callbacks and the hooks
// initViews / fetchShareLink (shown) / release (gone) run on the way. A tap outside the content
// dismisses it when its config says so.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.util.manager.PopupManager;

/**
 * Moves through four states: build() acts only from DISMISSED, reuses the content inflated on its
 * first call, sets SHOWING and posts afterShow after the animation duration, which sets SHOWN and
 * runs onShow; dismiss() acts only from SHOWING or SHOWN, cancels a pending afterShow, sets
 * DISMISSING and runs afterDismiss at once for a zero duration, or else after it. afterDismiss
 * detaches the view, returns it to DISMISSED and drops it from PopupManager, so the same popup can
 * be built again, and onCreated is then skipped.
 */
public abstract class PopupView extends FrameLayout {
    private static final int DISMISSED = 0;
    private static final int SHOWING = 1;
    private static final int SHOWN = 2;
    private static final int DISMISSING = 3;

    public PopupInfo popupConfig = new PopupInfo();

    private View contentView;
    private PopupAnimator animator;
    private int status = DISMISSED;
    private boolean created;

    private final Runnable afterShow = new Runnable() {
        @Override
        public void run() {
            status = SHOWN;
            if (popupConfig.isAutoOpenSoftInput()) {
                openSoftInput();
            }
            fetchShareLink();
            if (popupConfig.callback != null) {
                popupConfig.callback.onShow();
            }
        }
    };

    private final Runnable afterDismiss = new Runnable() {
        @Override
        public void run() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(PopupView.this);
            }
            status = DISMISSED;
            PopupManager.getInstance().removePopup(PopupView.this);
            release();
            if (popupConfig.callback != null) {
                popupConfig.callback.onDismiss();
            }
        }
    };

    public PopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Where the content sits on the screen. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    /** The animator of the content; null = none. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public int getAnimationDuration() {
        return XPopup.getAnimationDuration();
    }

    public View getPopupContentView() {
        return contentView;
    }

    /** The content exists: look up and bind its views. Runs before each show. */
    protected void initViews() {
    }

    /** Runs once the popup is shown. */
    protected void fetchShareLink() {
    }

    /** Runs once the popup is gone. */
    protected void release() {
    }

    public boolean isShow() {
        return status == SHOWING || status == SHOWN;
    }

    /** Shows the popup over its activity. */
    public PopupView build() {
        Activity activity = activityOf(getContext());
        if (status != DISMISSED || activity == null || activity.isFinishing()) {
            return this;
        }
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                params.gravity = getContentGravity();
            }
            addView(contentView, params);
        }
        status = SHOWING;
        initViews();
        if (popupConfig.callback != null) {
            if (!created) {
                popupConfig.callback.onCreated();
            }
            popupConfig.callback.beforeShow();
        }
        created = true;
        setBackgroundColor(popupConfig.hasShadowBg ? XPopup.getShadowBgColor() : 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PopupManager.getInstance().addPopup(this);
        if (popupConfig.requestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        animator = popupConfig.isNoAnimation() ? null : getPopupAnimator();
        final int duration = duration();
        if (animator != null) {
            animator.initAnimator();
            post(new Runnable() {
                @Override
                public void run() {
                    if (animator != null && status == SHOWING) {
                        animator.initAnimator();
                        animator.animateShow(duration);
                    }
                }
            });
        }
        // later, also with no animation: the callers keep the returned popup before its onShow runs
        postDelayed(afterShow, duration);
        return this;
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        status = DISMISSING;
        removeCallbacks(afterShow);
        closeSoftInput();
        int duration = popupConfig.isNoAnimation() ? 0 : duration();
        if (duration == 0) {
            afterDismiss.run();
            return;
        }
        if (animator != null) {
            animator.animateDismiss(duration);
        }
        postDelayed(afterDismiss, duration);
    }

    private int duration() {
        return popupConfig.isNoAnimation() ? 0 : Math.max(0, getAnimationDuration());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupConfig.isDismissOnTouchOutside() && !onContent(event)) {
            dismiss();
        }
        // the popup is modal: nothing under it gets the touch
        return true;
    }

    private boolean onContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        return x >= contentView.getLeft() && x < contentView.getRight()
                && y >= contentView.getTop() + contentView.getTranslationY()
                && y < contentView.getBottom() + contentView.getTranslationY();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (popupConfig.callback == null || !popupConfig.callback.onBackPressed())) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void openSoftInput() {
        EditText edit = firstEditText(contentView);
        if (edit == null) {
            return;
        }
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText edit = firstEditText(group.getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
