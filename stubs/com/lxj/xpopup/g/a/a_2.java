// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// util.manager.PopupManager as the code calls it: a_2.a() = getInstance(), b(popup) = removePopup(popup).
package com.lxj.xpopup.g.a;

import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.util.manager.PopupManager;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void b(PopupView popup) {
        PopupManager.getInstance().removePopup(popup);
    }
}
