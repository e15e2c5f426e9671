/*
 * Two no-argument callbacks reporting that a list title has become visible or invisible.
 */
package com.meizu.microsocial.interfaces;

public interface ListTitleDisplayListener {
    void onListTitleVisible();

    void onListTitleInvisible();
}
