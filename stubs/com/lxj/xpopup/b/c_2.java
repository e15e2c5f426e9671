// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// core.BottomPopupView that the code's popups extend.
package com.lxj.xpopup.b;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public abstract class c_2 extends BottomPopupView {
    public c_2(Context context) {
        super(context);
    }
}
