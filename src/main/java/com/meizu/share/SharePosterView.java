/*
 * Builds a poster that cannot be scrolled from an inflated layout: a Fresco-loaded image, an
 * avatar, title and message text, and a QR code generated off the main thread. Callers store the
 * content with setContent and then call init, which binds the views and starts the QR work. The
 * layout pass runs only once the image controller is set and the QR bitmap is shown; it measures
 * the image region, shrinks it to fit the poster height and fades it in. Flags written by the
 * image listener, the QR pipeline and the animator decide whether getPosterBitmap returns a
 * snapshot or null, and detaching tears down pending work.
 */
package com.meizu.share;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.Observable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.log.ExceptionLogger;
import com.meizu.micrologin.R;

public class SharePosterView extends ScrollView {

    private SimpleDraweeView avatarView;
    private ImageView qrCodeView;

    /**
     * Most of these are read only while init binds the views; qrCodeUrl and qrCodeSize are read
     * again whenever the QR code is regenerated.
     */
    private String imageUrl, saveHint, title, message, qrCodeUrl, avatarUrl;
    /**
     * regionHeight is the measured, unscaled height of the image region, captured in the posted
     * layout pass; posterHeight is the area it has to fit into.
     */
    private int imageWidth, imageHeight, posterHeight, qrCodeSize, regionHeight;

    private View posterRegion, imageRegion;

    /**
     * Progress flags shared by the callbacks: controllerReady and qrLoaded gate the layout pass,
     * scaled marks that it ran, and imageLoaded, animationFinished and the two failure flags gate
     * getPosterBitmap. detached records an earlier detach so a reattach can restart the QR work.
     */
    private boolean controllerReady, qrLoaded, scaled, animationFinished, detached, imageLoaded, qrFailed, imageLoadFailed;

    /**
     * Carries the generated QR bitmap from the background step to the main-thread step; it is
     * cleared once handed to the view.
     */
    private Bitmap qrBitmap;

    private ValueAnimator fadeAnimator;

    /**
     * Subscription for the current QR generation, disposed on detach or before a new one starts.
     */
    private io.reactivex.disposables.Disposable disposable;

    /**
     * The pending layout pass posted to the image region, kept so it can be removed before
     * reposting or on detach.
     */
    private Runnable layoutRunnable;

    public SharePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the values and returns this for chaining; nothing is bound until init runs, so
     * this must be called first.
     */
    public SharePosterView setContent(String avatarUrl, String imageUrl, String saveHint, String title, String message, String qrCodeUrl, int imageWidth, int imageHeight, int posterHeight, int qrCodeSize) {
        this.imageUrl = imageUrl;
        this.saveHint = saveHint;
        this.title = title;
        this.message = message;
        this.qrCodeUrl = qrCodeUrl;
        this.posterHeight = posterHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.qrCodeSize = qrCodeSize;
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * Call once, after setContent. A ScrollView accepts a single direct child, so a second call
     * fails when it adds the inflated layout again.
     */
    public void init() {
        setupViews(getContext());
    }

    /**
     * Gives a snapshot of the poster region only when the QR code and the image have both loaded
     * without failure and the fade has finished; otherwise it gives null, which callers must
     * handle.
     */
    public Bitmap getPosterBitmap() {
        if (qrLoaded && imageLoaded && animationFinished && !qrFailed && !imageLoadFailed) {
            return ImageFileUtils.captureView(posterRegion);
        } else {
            return null;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if (disposable != null) {
            disposable.dispose();
        }
        if (layoutRunnable != null && imageRegion != null) {
            imageRegion.removeCallbacks(layoutRunnable);
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
            fadeAnimator.cancel();
            if (imageRegion != null) {
                imageRegion.setAlpha(1.0f);
            }
            animationFinished = true;
        }
        disposable = null;
        layoutRunnable = null;
        fadeAnimator = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The QR step is redone only when a detach interrupted setup before the region was scaled.
        // A first attach skips it, because init already started it.
        if (!scaled && detached) {
            loadQrCode();
        }
    }

    /**
     * Generates the QR bitmap on an IO thread and applies it on the main thread. Observable.empty
     * emits nothing, so the work runs in the subscribe hook, which subscribeOn moves to the IO
     * scheduler; the completion action runs on the main thread after observeOn. Any earlier
     * subscription is disposed first, so only one result is applied.
     */
    private void loadQrCode() {

        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.empty()
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {
                        try {
                            // An exception leaves qrBitmap null, and the completion step then
                            // reports it as a QR failure.
                            qrBitmap = QrCodeEncoder.createQrBitmap(qrCodeUrl, qrCodeSize);
                        } catch (Exception e) {
                            ExceptionLogger.log(null, e);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        try {
                            // A missing view or bitmap sets qrFailed, which alone makes
                            // getPosterBitmap return null.
                            if (qrCodeView == null || qrBitmap == null || qrBitmap.isRecycled()) {
                                qrFailed = true;
                                return;
                            }
                            qrFailed = false;
                            qrLoaded = true;
                            qrCodeView.setImageBitmap(qrBitmap);
                            // During init, bindImage marks the controller ready before this
                            // completes, so this call usually supplies the last condition and
                            // starts the layout pass.
                            scheduleLayout();
                            // Dropped after display, so a restart regenerates the bitmap instead
                            // of reusing it.
                            qrBitmap = null;
                        } catch (Exception e) {
                            ExceptionLogger.log(null, e);
                        }
                    }
                })
                .subscribe();
    }

    private void setAvatar(String avatarUrl) {
        if (avatarView != null) {
            avatarView.setImageURI(avatarUrl);
        }
    }

    /**
     * Order matters: bindImage runs first and its scheduleLayout call returns early because
     * qrLoaded is still false; the QR load started last later satisfies the second condition.
     */
    private void setupViews(Context context) {
        addView(LayoutInflater.from(context).inflate(R.layout.mlogin_poster_item_layout, this, false),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindImage();
        bindText();
        avatarView = findViewById(R.id.mlogin_id_user_avatar);
        posterRegion = findViewById(R.id.mlogin_poster_region);
        qrCodeView = findViewById(R.id.mlogin_id_qr_code);
        setAvatar(avatarUrl);
        loadQrCode();
    }

    /**
     * The measurement is posted rather than run now because the region's height is known only
     * after layout. It needs both the image controller and the QR code, so whichever arrives
     * second triggers it, and any earlier pending pass is removed so only one runs.
     */
    private void scheduleLayout() {

        imageRegion = findViewById(R.id.mlogin_image_region);
        if (imageRegion == null) {
            return;
        }

        if (!(controllerReady && qrLoaded)) {
            return;
        }

        if (layoutRunnable != null) {
            imageRegion.removeCallbacks(layoutRunnable);
        }

        layoutRunnable = new Runnable() {
            public void run() {
                regionHeight = imageRegion.getHeight();
                // With the pivot at the top centre, scaling shrinks the region toward its top edge
                // while keeping it horizontally centred; the top margin set in scaleRegion then
                // places it vertically.
                imageRegion.setPivotX(imageRegion.getWidth() * 1.0f / 2);
                imageRegion.setPivotY(0);
                scaleRegion();
            }
        };
        imageRegion.post(layoutRunnable);
    }

    private void cancelAnimation() {
        if (fadeAnimator == null) {
            return;
        }
        fadeAnimator.cancel();
        fadeAnimator = null;
    }

    /**
     * Fades the image region from transparent to opaque over 300 ms after a 30 ms delay;
     * onAnimationEnd sets animationFinished, which getPosterBitmap waits for. Any previous fade is
     * cancelled first.
     */
    private void fadeIn() {

        if (imageRegion == null) {
            return;
        }

        cancelAnimation();
        fadeAnimator = ValueAnimator.ofFloat(0, 1.0f);

        fadeAnimator.setDuration(300);
        fadeAnimator.setStartDelay(30);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (imageRegion != null) {
                    imageRegion.setAlpha(alpha);
                }
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    /**
     * Fits the measured region into 98% of the poster height and centres it. A taller region is
     * scaled down: with posterHeight 1000 and regionHeight 1200 the scale is 980/1200 ≈ 0.817 and
     * the top margin is (1000 − 980) / 2 = 10. A shorter region is scaled by 0.98 only: with
     * regionHeight 800 the scaled height is 784 and the margin is 108.
     */
    private void scaleRegion() {
        float scale;
        if (regionHeight > posterHeight * 0.98f) {
            scale = posterHeight * 0.98f / regionHeight;
            setRegionMargin(posterHeight, (int) (posterHeight * 0.98f));
            imageRegion.setScaleX(scale);
            imageRegion.setScaleY(scale);
            // If a fade already completed, the region is simply made opaque instead of fading
            // again.
            if (animationFinished) {
                imageRegion.setAlpha(1.0f);
            } else {
                fadeIn();
            }
        } else {
            setRegionMargin(posterHeight, (int) (regionHeight * 0.98f));
            imageRegion.setScaleX(0.98f);
            imageRegion.setScaleY(0.98f);
            if (animationFinished) {
                imageRegion.setAlpha(1.0f);
            } else {
                fadeIn();
            }
        }
        scaled = true;
    }

    /**
     * The top margin is half the space left between the container height and the given height,
     * which centres that height vertically. Parameters that are not FrameLayout ones are left
     * unchanged.
     */
    private void setRegionMargin(int container, int height) {
        if (imageRegion == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageRegion.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        ((FrameLayout.LayoutParams) layoutParams).topMargin = (container - height) / 2;
        imageRegion.setLayoutParams(layoutParams);
    }

    /**
     * The aspect ratio lets the drawee derive its height from its width; for example, 1080 by 1920
     * gives 0.5625. Only a failure reruns scheduleLayout; a success just sets imageLoaded.
     */
    private void bindImage() {
        SimpleDraweeView imageView = findViewById(R.id.mlogin_id_image);
        if (imageView == null) {
            return;
        }
        imageView.setAspectRatio(imageWidth * 1.0f / imageHeight);
        imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setOldController(imageView.getController())
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable animatable) {
                        imageLoadFailed = false;
                        imageLoaded = true;
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        imageLoadFailed = true;
                        scheduleLayout();
                    }
                })
                .build());
        controllerReady = true;
        scheduleLayout();
    }

    /**
     * Fills in the save hint, then chooses which text views and spacers are visible. The whole
     * block hides when the title and message are both null or empty. With both present, the
     * title-content spacer and the small bottom spacer show; otherwise only the big bottom spacer
     * shows.
     */
    private void bindText() {
        TextView saveImage = findViewById(R.id.mlogin_id_tips_first);
        if (saveImage != null) {
            saveImage.setText(getResources().getString(R.string.mlogin_share_save_to_picture, saveHint));
        }
        // A null title or message counts as empty.
        int titleSize = title != null ? title.length() : 0;
        int messageSize = message != null ? message.length() : 0;
        View content = findViewById(R.id.mlogin_id_content_layout);
        if (titleSize <= 0 && messageSize <= 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            View titleContentInterval = findViewById(R.id.mlogin_id_title_content_interval);
            View titleBottomInterval = findViewById(R.id.mlogin_id_title_content_interval_bottom_small);
            View bottomInterval = findViewById(R.id.mlogin_id_title_content_interval_bottom_big);
            titleContentInterval.setVisibility(titleSize > 0 && messageSize > 0 ? View.VISIBLE : View.GONE);
            titleBottomInterval.setVisibility(titleSize > 0 && messageSize > 0 ? View.VISIBLE : View.GONE);
            bottomInterval.setVisibility(titleSize > 0 && messageSize > 0 ? View.GONE : View.VISIBLE);
            TextView titleView = findViewById(R.id.mlogin_id_title);
            TextView messageView = findViewById(R.id.mlogin_id_message);
            titleView.setVisibility(titleSize > 0 ? View.VISIBLE : View.GONE);
            messageView.setVisibility(messageSize > 0 ? View.VISIBLE : View.GONE);
            if (titleSize > 0) {
                titleView.setText(title);
            }
            if (messageSize > 0) {
                messageView.setText(message);
            }
        }
    }

    // Consumes every touch so the user cannot scroll the poster.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
