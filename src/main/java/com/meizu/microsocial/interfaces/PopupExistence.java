/*
 * Reports whether a popup dialog is currently present.
 */
package com.meizu.microsocial.interfaces;

public interface PopupExistence {
    boolean hasPopupDialog();
}
