// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): animates a popup's
// content in and out.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    public View targetView;
    public PopupAnimation popupAnimation;

    public PopupAnimator(View target, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.popupAnimation = popupAnimation;
    }

    /** Puts the view where the show animation starts. */
    public abstract void initAnimator();

    public abstract void animateShow(int duration);

    public abstract void animateDismiss(int duration);
}
