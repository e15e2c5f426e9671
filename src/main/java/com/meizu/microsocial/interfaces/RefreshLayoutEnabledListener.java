/*
 * Receives a flag that enables or disables a refresh layout.
 */
package com.meizu.microsocial.interfaces;

public interface RefreshLayoutEnabledListener {
    void setEnabled(boolean enabled);
}
