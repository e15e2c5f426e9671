// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    TIMTextElem(String text) {
        this();
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
