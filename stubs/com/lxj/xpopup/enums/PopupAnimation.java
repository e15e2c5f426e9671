// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): how a popup enters and leaves.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom,
    NoAnimation
}
