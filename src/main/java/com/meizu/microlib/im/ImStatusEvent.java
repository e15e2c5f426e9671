/*
 * Event-bus message carrying the integer status type that ImManager posts.
 */
package com.meizu.microlib.im;

public class ImStatusEvent {
    private int type;

    public int getType() {
        return type;
    }

    public ImStatusEvent(int type) {
        this.type = type;
    }
}
