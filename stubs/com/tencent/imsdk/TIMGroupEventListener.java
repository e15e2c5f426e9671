// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: group event listener.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
