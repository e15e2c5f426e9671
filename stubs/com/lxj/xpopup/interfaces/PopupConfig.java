// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the callbacks of a
// popup's life (the fork's name for XPopupCallback).
package com.lxj.xpopup.interfaces;

public interface PopupConfig {
    /** Once, when the popup's content is first built. */
    void onCreated();

    /** Each time, just before it shows. */
    void beforeShow();

    /** Once the show animation has ended. */
    void onShow();

    /** Once it is gone. */
    void onDismiss();

    /** Back pressed while the popup has focus; true consumes it, else the popup dismisses. */
    boolean onBackPressed();
}
