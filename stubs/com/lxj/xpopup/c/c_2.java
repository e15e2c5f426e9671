// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// enums.PopupAnimation, under which the code reads its constants.
package com.lxj.xpopup.c;

import com.lxj.xpopup.enums.PopupAnimation;

public final class c_2 {
    public static final PopupAnimation TranslateFromBottom = PopupAnimation.TranslateFromBottom;
    public static final PopupAnimation NoAnimation = PopupAnimation.NoAnimation;

    private c_2() {
    }
}
