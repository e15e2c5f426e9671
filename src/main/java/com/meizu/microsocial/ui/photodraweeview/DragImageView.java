/*
 * Displays a network image loaded through Fresco and lets a ZoomController own its zoom, taps,
 * long press and drag-to-close; every public setter simply forwards to that controller. loadImage
 * builds a small request and a possibly downscaled larger one, and the controller listener records
 * each delivered image's size, reports it to the progress callback and, on the first usable
 * result, calls fitToImage to choose minimum, medium and maximum zoom levels from the screen size.
 * fitPending and imageLoaded limit that fitting to once per load; onRelease and
 * onDetachedFromWindow reset them. onDraw applies the controller's matrix to every frame.
 */
package com.meizu.microsocial.ui.photodraweeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.microsocial.image.ImageProgressCallback;

/**
 * A SimpleDraweeView whose zooming, tapping and drag-to-close are handled by a ZoomController.
 */

public class DragImageView extends SimpleDraweeView {

    private ZoomController zoomController;
    /**
     * Deferred initial-zoom task; kept so a newer schedule or a detach can cancel it before it
     * runs.
     */
    private Runnable pendingScale;
    /**
     * True until fitToImage accepts a result with real dimensions; set again only when the
     * controller is released.
     */
    private boolean fitPending = true;
    /**
     * Largest decoded bitmap size passed to the resized large request; capped at 10000 by
     * setMaxBitmapSize.
     */
    private int maxBitmapSize = 2048;
    /**
     * Size of the last image delivered by the pipeline, intermediate or final, and 0 when it
     * arrived without ImageInfo.
     */
    private int finalImageSetWidth;
    private int finalImageSetHeight;
    /**
     * Set once any image reaches the view; with isBig it makes later results skip fitting. Cleared
     * on detach.
     */
    private boolean imageLoaded;
    /**
     * Kept here so initZoomController can reapply it to the controller.
     */
    private boolean scaleImageEnabled;
    /**
     * Screen sizes in pixels, read once from the hosting Activity; they stay 0 if the context is
     * not an Activity.
     */
    private int screenHeight;
    private int screenWidth;

    public DragImageView(Context context, AttributeSet attr) {
        super(context, attr);

        initZoomController();
    }

    /**
     * Zero or negative values are ignored; larger values are clamped, so 20000 becomes 10000.
     */
    public void setMaxBitmapSize(int maxPixels) {
        if (maxPixels > 0) {
            maxBitmapSize = Math.min(10000, maxPixels);
        }
    }

    public int getFinalImageSetWidth() {
        return finalImageSetWidth;
    }

    public int getFinalImageSetHeight() {
        return finalImageSetHeight;
    }


    /**
     * Handed to the controller instead of super, so the view's own long-click listener is left
     * unchanged.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        if (zoomController != null) {
            zoomController.setOnLongClickListener(l);
        }
    }

    public void setScaleImageEnabled(boolean ability) {
        scaleImageEnabled = ability;
        if (zoomController != null) {
            zoomController.setScaleImageEnabled(ability);
        }
    }

    public void setViewSize(int widthSize, int heightSize) {
        if (zoomController != null) {
            zoomController.setViewSize(widthSize, heightSize);
        }
    }

    public void setOnViewTapListener(ViewTapListener viewTapListener) {
        if (zoomController != null) {
            zoomController.setOnViewTapListener(viewTapListener);
        }
    }

    public void setOnPhotoTapListener(PhotoTapListener photoTapListener) {
        if (zoomController != null) {
            zoomController.setOnPhotoTapListener(photoTapListener);
        }
    }

    /**
     * The larger request is tried first and the small one is the fallback; the small one is also
     * set as the low-resolution image shown while the larger one loads.
     */
    public void loadImage(String lowUrl, String middleUrl, boolean isBig, final ImageLoadListener imageLoadListener, Object callerContext, final ImageProgressCallback callback) {
        ImageRequest smallRequest = buildFullRequest(lowUrl);

        ImageRequest bigRequest = buildResizedRequest(maxBitmapSize, middleUrl, isBig, imageLoadListener);

        PipelineDraweeControllerBuilder con = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(smallRequest)
                .setRetainImageOnFailure(true)
                .setTapToRetryEnabled(false);

        // The false argument means the two requests are not first tried from cache only.
        con.setFirstAvailableImageRequests(new ImageRequest[]{bigRequest, smallRequest}, false)
                .setOldController(getController());
        final boolean finalIsBig = isBig;
        setController(con.setCallerContext(callerContext).setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                if (imageInfo == null) {
                    finalImageSetWidth = 0;
                    finalImageSetHeight = 0;
                } else {
                    finalImageSetWidth = imageInfo.getWidth();
                    finalImageSetHeight = imageInfo.getHeight();
                }

                // A later image for a large load only reports its size and turns zoom off, keeping
                // the zoom levels fitted to the first image.
                if (imageLoaded && finalIsBig) {
                    DragImageView.this.setZoomEnabled(false);
                    if (callback != null) {
                        callback.onProgressChanged(finalImageSetWidth, finalImageSetHeight);
                    }
                    return;
                }

                imageLoaded = true;
                fitToImage(imageInfo);

                if (callback != null) {
                    callback.onProgressChanged(finalImageSetWidth, finalImageSetHeight);
                }

            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);

                if (imageInfo == null) {
                    finalImageSetWidth = 0;
                    finalImageSetHeight = 0;
                } else {
                    finalImageSetWidth = imageInfo.getWidth();
                    finalImageSetHeight = imageInfo.getHeight();
                }

                // Same gate as onFinalImageSet, except zoom stays enabled.
                if (imageLoaded && finalIsBig) {
                    if (callback != null) {
                        callback.onProgressChanged(finalImageSetWidth, finalImageSetHeight);
                    }
                    return;
                }

                imageLoaded = true;
                fitToImage(imageInfo);

                if (callback != null) {
                    callback.onProgressChanged(finalImageSetWidth, finalImageSetHeight);
                }

            }
            // A released controller allows the next image to be fitted again.
            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                fitPending = true;
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

        }).build());

    }

    public void setOnViewDragCloseListener(DragCloseListener viewDragCloseListener) {
        if (zoomController != null) {
            zoomController.setOnViewDragCloseListener(viewDragCloseListener);
        }
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP the click is fired before the event goes to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (zoomController == null) {
            super.onDraw(canvas);
            return;
        }

        // Saving first and restoring afterwards keeps the zoom matrix from leaking into later
        // drawing on the same canvas.
        int restoreCount = canvas.save();
        canvas.concat(zoomController.getDrawMatrix());
        super.onDraw(canvas);

        canvas.restoreToCount(restoreCount);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs again on each attach so a controller dropped elsewhere is recreated and screen
        // values still at 0 are read again.
        initZoomController();
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        if (zoomController != null) {
            zoomController.onDetachedFromWindow();
        }
        // Cancels a queued initial zoom so it never runs against a detached view.
        if (pendingScale != null) {
            removeCallbacks(pendingScale);
        }
        super.onDetachedFromWindow();
        pendingScale = null;
        // Reset after super so the next load into this view is treated as a first image.
        imageLoaded = false;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        if (zoomController != null) {
            zoomController.setZoomEnabled(zoomEnabled);
        }
    }

    /**
     * Only the newest scale runs: any earlier queued task is removed before the new one is posted
     * to the view's message queue.
     */
    private void scheduleScale(float scale) {
        if (pendingScale != null) {
            removeCallbacks(pendingScale);
        }
        pendingScale = () -> applyScale(scale);
        post(pendingScale);
    }

    private void applyScale(float scale) {
        setScale(scale);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void fitToImage(ImageInfo info) {
        // Fits only once per load: fitPending is cleared here and set again only by the onRelease
        // callback, and results with null info or a dimension below 1 are skipped so they don't
        // consume the fit.
        if (!fitPending || (info == null) || (1 > info.getWidth() || 1 > info.getHeight())) {
            return;
        }

        fitPending = false;

        setImageDimensions(info.getWidth(), info.getHeight());
        // portrait image: start zoomed so that it fills the screen width
        if (info.getHeight() > info.getWidth()) {
            // bgScale is how much wider the screen is than the image once the image is scaled to
            // screen height. Example: screen 1080x1920, image 1000x3000 is 3240 tall at screen
            // width, more than 1920, so bgScale = 1080 / (1000*1920/3000) = 1080/640 = 1.6875.
            // Zoom levels then become 1.6875, 3.375 and 6.75, and the view starts at 1.6875.
            float bgScale = 1.0f;
            if (screenHeight < Math.round(info.getHeight() * (screenWidth * 1.0f / info.getWidth()))) {
                bgScale = (screenWidth * 1.0f) / (info.getWidth() * 1.0f * screenHeight / info.getHeight());
            }
            float x1, x2, x3;
            x1 = 1.0f;
            x2 = 2.0f;
            x3 = 4.0f;
            setMaximumScale(x3 * bgScale);
            setMediumScale(x2 * bgScale);
            setMinimumScale(x1 * bgScale);
            scheduleScale(x1 * bgScale);

        } else {
            // Landscape or square images start at scale 1. If 4x zoom would still stay under half
            // the screen height, the medium scale becomes the square root of the zoom that reaches
            // half height. Example: screen 1080x1920, image 4000x200 gives imageHeight 54, 4x =
            // 216 < 960, value = 960/54 ≈ 17.78, so medium ≈ 4.22 and maximum ≈ 17.78. A 1000x800
            // image keeps 2 and 4.
            float scale = 2.0f;
            // The product and division are done in int, so the height is truncated before it
            // becomes a float.
            float imageHeight = info.getHeight() * screenWidth / info.getWidth();
            float maxHeight = imageHeight * 4.0f;
            if ((int) maxHeight < screenHeight / 2) {
                float value = screenHeight / 2.0f / imageHeight;
                scale = (float) Math.sqrt(Math.abs(value));
            }
            setMaximumScale(scale * scale * 1.0f);
            setMediumScale(scale * 1.0f);
            setMinimumScale(1.0f);
        }
    }

    private void setMinimumScale(float scale) {
        if (zoomController != null) {
            zoomController.setMinimumScale(scale);
        }
    }

    private void setMediumScale(float scale) {
        if (zoomController != null) {
            zoomController.setMediumScale(scale);
        }
    }

    private void setMaximumScale(float scale) {
        if (zoomController != null) {
            zoomController.setMaximumScale(scale);
        }
    }

    private void setScale(float scale) {
        if (zoomController != null) {
            zoomController.setScale(scale, false);
        }
    }

    private void setImageDimensions(int width, int height) {
        if (zoomController != null) {
            zoomController.setImageSize(width, height);
        }
    }

    /**
     * Uses getRealSize, the full display size including system bars; returns 0 when no Activity,
     * window manager or display is available.
     */
    private static int getScreenHeight(Activity activity) {
        if (activity != null && activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            return point.y;
        } else {
            return 0;
        }
    }

    private static int getScreenWidth(Activity activity) {
        if (activity != null && activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            return point.x;
        } else {
            return 0;
        }
    }

    /**
     * Safe to call repeatedly: the controller is created only once and the screen is measured only
     * while either dimension is below 1, but the stored settings are pushed to the controller
     * every time.
     */
    private void initZoomController() {
        if (zoomController == null) {
            zoomController = new ZoomController(this);
        }

        if ((1 > screenWidth || 1 > screenHeight) && getContext() instanceof Activity) {
            screenWidth = getScreenWidth((Activity) getContext());
            screenHeight = getScreenHeight((Activity) getContext());
        }

        zoomController.setScreenHeight(screenHeight);
        zoomController.setScaleImageEnabled(scaleImageEnabled);
        zoomController.setDraweeView(this);
    }

    /**
     * Small image: downscaled to fit about 1500x1500, with 2048 as the largest bitmap size, and
     * allowed to go to the network.
     */
    private static ImageRequest buildFullRequest(String lowUrl) {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(lowUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(1500, 1500, 2048.0F))
                .build();
    }

    /**
     * When resize is false the image is decoded at full size; otherwise it only has to fit within
     * 10000x10000 and maxBitmapSize.
     */
    private ImageRequest buildResizedRequest(int maxBitmapSize, String middleUrl, boolean resize, final ImageLoadListener imageLoadListener) {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(middleUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(resize ? new ResizeOptions(10000, 10000, maxBitmapSize) : null)
                .setRequestListener(createRequestListener(imageLoadListener)).build();
    }

    /**
     * Attached only to the larger request, so the listener hears about that request alone and not
     * the small fallback.
     */
    private RequestListener createRequestListener(final ImageLoadListener imageLoadListener) {
        return new BaseRequestListener() {
            @Override
            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                if (imageLoadListener != null) {
                    imageLoadListener.onSuccess();
                }
            }

            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                if (imageLoadListener != null) {
                    imageLoadListener.onFailure(throwable);
                }
            }
        };
    }
}
