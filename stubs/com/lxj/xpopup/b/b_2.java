// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): the obfuscated name of
// the popup base (core.PopupView) as the code calls and overrides it: k = popupConfig, p() isShow,
// n() dismiss, f() show; hooks k() initViews, r() shown, q() gone.
package com.lxj.xpopup.b;

import android.content.Context;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PopupView;

public abstract class b_2 extends PopupView {
    public final PopupInfo k;

    public b_2(Context context) {
        super(context);
        k = popupConfig;
    }

    public boolean p() {
        return isShow();
    }

    public void n() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        n();
    }

    public b_2 f() {
        build();
        return this;
    }

    @Override
    public b_2 build() {
        super.build();
        return this;
    }

    protected void k() {
        super.initViews();
    }

    @Override
    protected void initViews() {
        k();
    }

    protected void r() {
        super.fetchShareLink();
    }

    @Override
    protected void fetchShareLink() {
        r();
    }

    protected void q() {
        super.release();
    }

    @Override
    protected void release() {
        q();
    }
}
