// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// the popup callbacks that the code implements: a() onCreated, b() beforeShow, c() onShow, d() onDismiss,
// e() onBackPressed.
package com.lxj.xpopup.e;

import com.lxj.xpopup.interfaces.PopupConfig;

public interface d extends PopupConfig {
    void a();

    void b();

    void c();

    void d();

    boolean e();

    @Override
    default void onCreated() {
        a();
    }

    @Override
    default void beforeShow() {
        b();
    }

    @Override
    default void onShow() {
        c();
    }

    @Override
    default void onDismiss() {
        d();
    }

    @Override
    default boolean onBackPressed() {
        return e();
    }
}
