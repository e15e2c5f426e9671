// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: callback with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
