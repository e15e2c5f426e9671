/*
 * Unread message total that ImManager keeps as a sticky EventBus event; toString reports it
 * together with conversationId.
 */
package com.meizu.microlib.im;

import android.support.annotation.NonNull;

public class UnreadInfo {
    private String conversationId;
    private long unreadMsgNum;

    public void setUnreadMsgNum(long unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    public long getUnreadMsgNum() {
        return unreadMsgNum;
    }

    @NonNull
    @Override
    public String toString() {
        return "conversionId:"+conversationId+",unReadMsgNum"+unreadMsgNum;
    }
}
