// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// animator.PopupAnimator that popups return from getPopupAnimator().
package com.lxj.xpopup.a;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class b_2 extends PopupAnimator {
    protected b_2(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }
}
