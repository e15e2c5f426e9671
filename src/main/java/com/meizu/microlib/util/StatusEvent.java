package com.meizu.microlib.util;

/**
 * Holds an integer status code; LoginUtil posts one with 200 after a successful login.
 */
public class StatusEvent {
    private int code;

    public StatusEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
