/*
 * Builds a MenuPopupWindow sized in proportion to the screen width, with one row per label.
 */
package com.meizu.microsocial.common;

import android.content.Context;

import com.meizu.microsocial.ui.MenuPopupWindow;

public final class PopupFactory {

    /**
     * Returns null for a missing context or empty labels. Each row is 360/1080 of the screen wide
     * and 2.142857 times shorter in height, and the background adds 25/1080 padding on every side.
     * Example at 1080 px: padding 25, a 360 by 168 row, and a background 410 wide and 2×168+50 =
     * 386 tall for two labels.
     */
    public static MenuPopupWindow createMenuPopup(final Context context, final String[] labels, final int screenWidth) {
        if(context == null || labels == null || labels.length < 1) {
            return null;
        }
        final int padding = dpToPx(25, screenWidth);
        final int singleMenuWidth = dpToPx(360, screenWidth);
        final float bgWidth = singleMenuWidth + padding * 2;
        final float menuWidth = singleMenuWidth;
        final int MENU_WIDTH = (int) menuWidth;
        final float aspectRatio = 2.142857f;
        final int MENU_HEIGHT = (int) (menuWidth / aspectRatio);
        final float bgHeight = MENU_HEIGHT * labels.length + padding * 2;
        final MenuPopupWindow menuPopup = new MenuPopupWindow(context, screenWidth, padding, labels, (int) bgWidth, (int) bgHeight
                , MENU_WIDTH, MENU_HEIGHT);
        return menuPopup;
    }

    // scales a size given for a 1080 px wide screen to the actual width
    private static int dpToPx(final float px, final float screenWidth) {
        // Example: 540 on a 720 px screen gives 360.
        final float baseSize = 1080;
        return (int) (px * 1 / baseSize * screenWidth);
    }

}
