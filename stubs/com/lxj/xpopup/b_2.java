// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name
// of XPopup that the code also calls (b_2.a(color), b_2.b(duration), new b_2.a_2(context) for the Builder).
package com.lxj.xpopup;

import android.content.Context;

public class b_2 extends XPopup {
    private b_2() {
    }

    public static class a_2 extends XPopup.Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
