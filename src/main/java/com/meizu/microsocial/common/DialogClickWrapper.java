/*
 * Forwards dialog clicks to a listener that can be dropped once the dialog's window detaches. wrap
 * creates the wrapper. After attachDetachGuard has been called with the dialog, detaching its
 * decor view clears the listener reference, so later clicks are ignored and the wrapper no longer
 * holds the listener.
 */
package com.meizu.microsocial.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class DialogClickWrapper implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener listener;

    public static DialogClickWrapper wrap(final DialogInterface.OnClickListener listener) {
        return new DialogClickWrapper(listener);
    }

    private DialogClickWrapper(final DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * A cleared or null listener makes the click do nothing.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }

    /**
     * Returns without registering when the dialog, its window or the observer is missing; in that
     * case the listener is kept for as long as the wrapper lives.
     */
    public void attachDetachGuard(final Dialog dialog) {
        if (dialog == null
                || dialog.getWindow() == null
                || dialog.getWindow().getDecorView().getViewTreeObserver() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        listener = null;
                    }
                });
    }
}
