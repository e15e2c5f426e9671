// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the settings of one popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.PopupConfig;

/**
 * Holds one popup's settings; the Builder's values reach a popup only through copyTo, which copies
 * all six fields into the popup's own PopupInfo.
 */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public PopupAnimation popupAnimation;
    public boolean autoOpenSoftInput;
    public boolean hasShadowBg = true;
    public boolean requestFocus = true;
    public PopupConfig callback;

    boolean isDismissOnTouchOutside() {
        return dismissOnTouchOutside;
    }

    boolean isNoAnimation() {
        return popupAnimation == PopupAnimation.NoAnimation;
    }

    boolean isAutoOpenSoftInput() {
        return autoOpenSoftInput;
    }

    public void copyTo(PopupInfo target) {
        target.dismissOnTouchOutside = dismissOnTouchOutside;
        target.popupAnimation = popupAnimation;
        target.autoOpenSoftInput = autoOpenSoftInput;
        target.hasShadowBg = hasShadowBg;
        target.requestFocus = requestFocus;
        target.callback = callback;
    }
}
