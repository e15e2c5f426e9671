// Stand-in for XPopup (com.lxj.xpopup, a fork not served by any registry here): global popup settings
// (animation duration, shadow colour) and the Builder that configures a popup; obfuscated names the
// code calls (a, b, c) stand beside the real ones.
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

    public static void b(int duration) {
        setAnimationDuration(duration);
    }

    public static int getAnimationDuration() {
        return animationDuration;
    }

    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    public static void a(int color) {
        setShadowBgColor(color);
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
            info.b = dismiss;
            return this;
        }

        public Builder a(Boolean dismissOnTouchOutside) {
            return setDismissOnTouchOutside(dismissOnTouchOutside);
        }

        public Builder setHasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder c(boolean hasShadowBg) {
            return setHasShadowBg(hasShadowBg);
        }

        /** Whether the popup takes focus (and with it the back key). */
        public Builder setRequestFocus(boolean requestFocus) {
            info.requestFocus = requestFocus;
            return this;
        }

        public Builder a(boolean requestFocus) {
            return setRequestFocus(requestFocus);
        }

        /** Focus the popup's first EditText and open the keyboard once it shows. */
        public Builder b(boolean autoOpenSoftInput) {
            info.autoOpenSoftInput = autoOpenSoftInput;
            info.m = autoOpenSoftInput;
            return this;
        }

        public Builder setPopupConfig(PopupConfig callback) {
            info.callback = callback;
            return this;
        }

        public Builder a(com.lxj.xpopup.e.d callback) {
            return setPopupConfig(callback);
        }

        /** Gives the popup these settings; show it with build(). */
        public <T extends PopupView> T asCustom(T popup) {
            info.copyTo(popup.popupConfig);
            return popup;
        }

        public com.lxj.xpopup.b.b_2 a(com.lxj.xpopup.b.b_2 popup) {
            return asCustom(popup);
        }
    }
}
