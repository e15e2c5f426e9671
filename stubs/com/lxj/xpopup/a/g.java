// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// animator.TranslateAnimator; hands the work on to it.
package com.lxj.xpopup.a;

import android.view.View;

import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public class g extends b_2 {
    private final TranslateAnimator translate;

    public g(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
        translate = new TranslateAnimator(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        translate.initAnimator();
    }

    @Override
    public void animateShow(int duration) {
        translate.animateShow(duration);
    }

    @Override
    public void animateDismiss(int duration) {
        translate.animateDismiss(duration);
    }
}
