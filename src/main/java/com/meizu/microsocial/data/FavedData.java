/*
 * Single boolean favorite flag, false until setFaved is called.
 */
package com.meizu.microsocial.data;

public final class FavedData {
    private boolean faved;

    public FavedData() {
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }
}
