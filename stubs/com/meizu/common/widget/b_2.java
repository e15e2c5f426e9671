// Stand-in for the maker's closed widget library (com.meizu.common, obfuscated class widget.b_2): its
// toast, handing on to android.widget.Toast.
package com.meizu.common.widget;

import android.content.Context;
import android.widget.Toast;

public class b_2 {

    private final Toast toast;

    private b_2(Toast toast) {
        this.toast = toast;
    }

    public static b_2 a(Context context, CharSequence text, int duration) {
        return new b_2(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
