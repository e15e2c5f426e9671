/*
 * Enables zoom on this image through ZoomHelper once its image has loaded, passing the
 * ZoomListener set by the caller. The OnImageLoaded returned by getOnImageLoaded() records the
 * load and sets up zoom at once when the window is visible. Attaching and detaching drop the setup
 * from ZoomyRegistry, and a reattach sets it up again if an image has loaded.
 */
package com.meizu.microsocial.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.ZoomHelper;
import com.meizu.microsocial.interfaces.OnImageLoaded;
import com.meizu.microsocial.ui.zoomy.ZoomyRegistry;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;

public class ZoomySimpleDraweeView extends SimpleDraweeView {
    private ZoomListener zoomListener;
    private int itemPosition;
    /**
     * Kept across detach, so a reattach can set up zoom again; only resetLoaded() clears it.
     */
    private boolean imageLoaded;
    /**
     * True while zoom is set up on this view. Every path unregisters the view from ZoomyRegistry
     * before setting zoom up again or leaving the window.
     */
    private boolean zoomActive;

    private OnImageLoaded imageLoadedListener = new OnImageLoaded() {
        @Override
        public void onLoaded() {
            ZoomySimpleDraweeView.this.imageLoaded = true;
            // A load while the window is not visible only records imageLoaded and sets nothing up.
            if (ZoomySimpleDraweeView.this.getWindowVisibility() != View.VISIBLE) {
                return;
            }
            if (ZoomySimpleDraweeView.this.zoomActive) {
                return;
            }
            Context context = ZoomySimpleDraweeView.this.getContext();
            if (!(context instanceof Activity)) {
                return;
            }

            ZoomyRegistry.unregister(ZoomySimpleDraweeView.this);
            ZoomHelper.showZoom(((Activity) context), ZoomySimpleDraweeView.this, zoomListener);
            ZoomySimpleDraweeView.this.zoomActive = true;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (zoomActive) {
            ZoomyRegistry.unregister(this);
        }
        zoomActive = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any earlier setup is dropped first, then redone only when an image has loaded and the
        // context is an Activity.
        if (zoomActive) {
            ZoomyRegistry.unregister(this);
        }
        zoomActive = false;
        if (imageLoaded) {
            Context context = getContext();
            if (!(context instanceof Activity)) {
                return;
            }
            ZoomyRegistry.unregister(this);
            ZoomHelper.showZoom(((Activity) context), this, zoomListener);
            zoomActive = true;
        }
    }

    public void setZoomListener(ZoomListener listener){
        zoomListener = listener;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public int getItemPosition() {
        return this.itemPosition;
    }

    /**
     * After this call, a reattach will not set up zoom until the listener reports a new load.
     */
    public void resetLoaded() {
        imageLoaded = false;
    }

    public OnImageLoaded getOnImageLoaded() {
        return imageLoadedListener;
    }

    public ZoomySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
