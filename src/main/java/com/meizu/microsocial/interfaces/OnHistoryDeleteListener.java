/*
 * Receives the relate id of a history entry to delete.
 */
package com.meizu.microsocial.interfaces;

public interface OnHistoryDeleteListener {
    void onHistoryDelete(int relateId);
}
