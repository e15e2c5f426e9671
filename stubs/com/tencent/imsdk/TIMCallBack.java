// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: result callback.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
