// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a message of a conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    String sender;
    long timestamp;
    TIMConversation conversation;
    boolean read;
    final List<TIMElem> elements = new ArrayList<>();

    public String getSender() {
        return sender;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
