// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the settings of one popup.
// The code reaches some of them under obfuscated names too (popup.k.b, .h, .m); the Builder writes both
// names, callers change either one, and the popup reads them together.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.PopupConfig;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    /** dismissOnTouchOutside, obfuscated name. */
    public boolean b = true;
    public PopupAnimation popupAnimation;
    /** popupAnimation, obfuscated name. */
    public PopupAnimation h;
    public boolean autoOpenSoftInput;
    /** autoOpenSoftInput, obfuscated name. */
    public boolean m;
    public boolean hasShadowBg = true;
    public boolean requestFocus = true;
    public PopupConfig callback;

    /** Callers only ever switch this on after the Builder switched it off, under either name. */
    boolean isDismissOnTouchOutside() {
        return dismissOnTouchOutside || b;
    }

    boolean isNoAnimation() {
        return popupAnimation == PopupAnimation.NoAnimation || h == PopupAnimation.NoAnimation;
    }

    boolean isAutoOpenSoftInput() {
        return autoOpenSoftInput || m;
    }

    public void copyTo(PopupInfo target) {
        target.dismissOnTouchOutside = dismissOnTouchOutside;
        target.b = b;
        target.popupAnimation = popupAnimation;
        target.h = h;
        target.autoOpenSoftInput = autoOpenSoftInput;
        target.m = m;
        target.hasShadowBg = hasShadowBg;
        target.requestFocus = requestFocus;
        target.callback = callback;
    }
}
