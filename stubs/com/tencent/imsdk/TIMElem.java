// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a message element.
package com.tencent.imsdk;

public class TIMElem {
    TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
