/*
 * Registers a non-animated zoom gesture on a view through the zoomy registry builder, and does
 * nothing when the activity is gone or the view is null.
 */
package com.meizu.microsocial.common;

import android.app.Activity;
import android.view.View;

import com.meizu.microsocial.ui.zoomy.ZoomyRegistry;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;

public final class ZoomHelper {

    /**
     * @param target target view
     * @param listener callback
     */
    public static void showZoom(Activity activity, View target, ZoomListener listener) {
        // A null, finishing or destroyed activity, or a null target, returns without registering
        // anything.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (null == target) {
            return;
        }
        // Any Throwable from building or registering is swallowed, so a failure leaves the view
        // without zoom instead of crashing the caller.
        try {
            new ZoomyRegistry.Builder(activity)
                    .target(target)
                    .zoomListener(listener)
                    .setAnimated(false)
                    .register();
        } catch (Throwable ignored) {

        }
    }
}
