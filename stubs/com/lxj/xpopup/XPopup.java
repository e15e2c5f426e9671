// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): global popup settings
// (animation duration, shadow colour) and the Builder that configures a popup.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;

public class XPopup {
    private static int animationDuration = 300;
    private static int shadowBgColor = Color.parseColor("#66000000");

    protected XPopup() {
    }

    /** Show/dismiss duration (ms) of popups that don't set their own; 0 = instant. */
    public static void setAnimationDuration(int duration) {
        if (duration >= 0) {
            animationDuration = duration;
        }
    }

    public static int getAnimationDuration() {
        return animationDuration;
    }

    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    public static int getShadowBgColor() {
        return shadowBgColor;
    }

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
        }

        public Builder setDismissOnTouchOutside(boolean dismiss) {
            info.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setHasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Whether the popup takes focus (and with it the back key). */
        public Builder setRequestFocus(boolean requestFocus) {
            info.requestFocus = requestFocus;
            return this;
        }

        /** Focus the popup's first EditText and open the keyboard once it shows. */
        public Builder setAutoOpenSoftInput(boolean autoOpenSoftInput) {
            info.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder setPopupConfig(PopupConfig callback) {
            info.callback = callback;
            return this;
        }

        /** Gives the popup these settings; show it with build(). */
        public <T extends PopupView> T asCustom(T popup) {
            info.copyTo(popup.popupConfig);
            return popup;
        }
    }
}
