// Stand-in for the QQ connect SDK (not served; sign-in is not rebuilt): result callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
