/*
 * Wraps one replaceable ShareChannel reference that callers can read and swap through the setter;
 * null is accepted.
 */
package com.meizu.share.action;

final public class ShareChannelHolder {
    private ShareChannel channel;

    public ShareChannelHolder(ShareChannel channel) {
        this.channel = channel;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public void setChannel(ShareChannel channel) {
        this.channel = channel;
    }
}
