// Stand-in for FreeReflection (me.weishu.reflection): lifting hidden-API limits is not needed off device; returns 0.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
