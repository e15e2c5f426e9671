// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): slides a popup's
// content in from its edge (TranslateFromBottom: from below) and back out.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    public TranslateAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    private float hiddenTranslationY() {
        if (popupAnimation != PopupAnimation.TranslateFromBottom) {
            return 0;
        }
        int height = targetView.getHeight();
        return height > 0 ? height : targetView.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void initAnimator() {
        targetView.setTranslationY(hiddenTranslationY());
    }

    @Override
    public void animateShow(int duration) {
        targetView.animate().translationY(0).setDuration(duration).start();
    }

    @Override
    public void animateDismiss(int duration) {
        targetView.animate().translationY(hiddenTranslationY()).setDuration(duration).start();
    }
}
