// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a group tips element.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private int tipsType;

    public int getTipsType() {
        return tipsType;
    }
}
