/*
 * Shows a share poster built from intent extras and lets the user save it to storage or share it
 * to one of four channels. The poster holds a remote image, a QR code that encodes shortLinkUrl,
 * title and message text, and, for goods shares, a split price. onCreate injects the extras,
 * rejects bad input, builds the layout, starts the Fresco image load and a background QR encode,
 * and posts layout-dependent scaling work. Those loads set four flags, and isReadyToShare checks
 * them before saving or sharing goes ahead. Saving and sharing both capture posterRegion into a
 * bitmap, write it on an io thread and report back through showToast. onDestroy disposes pending
 * work, removes posted runnables and dismisses the permission dialog.
 */
package com.meizu.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meizu.baselib.AppSettingsNavigator;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.micrologin.R2;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareChannelHolder;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.c_2;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.af;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/login/share_image_page")
public class ImageShareActivity extends c_2 {
    /**
     * Share of the screen width that poster text keeps in goods mode. setupTexts splits the rest
     * into equal side margins.
     */
    private static final float POSTER_WIDTH_TO_SCREEN_WIDTH = 0.7439F;
    /**
     * Fraction of the display area's height the poster may fill after scaling. It is also the
     * fixed scale used when the poster already fits.
     */
    private static final float BACKGROUND_SCALE_TO_HEIGHT = 0.92f;
    @Autowired(
            name = "goods_share"
    )
    public boolean goodsShare;
    /**
     * Applied to the goods info bar only when nonzero, so 0, the default when the extra is absent,
     * keeps the layout's own background.
     */
    @Autowired(
            name = "goods_share_background_color"
    )
    public int goodsShareBackgroundColor;
    /**
     * Must be zero or more in goods mode. formatYuan and formatCents split it into the whole and
     * fractional parts of the price.
     */
    @Autowired(
            name = "goods_price"
    )
    public float goodsPrice;
    /**
     * Encoded into the QR code. If it is null or empty, isInvalidInput rejects the launch.
     */
    @Autowired(
            name = "short_link_url"
    )
    public String shortLinkUrl;
    /**
     * Loaded by Fresco into the poster image. It must be non-empty.
     */
    @Autowired(
            name = "image_url"
    )
    public String imageUrl;
    /**
     * Optional. In non-goods mode the title view is hidden when this is null or empty.
     */
    @Autowired(
            name = "title"
    )
    public String title;
    /**
     * Required to be non-empty by isInvalidInput.
     */
    @Autowired(
            name = "message"
    )
    public String message;
    /**
     * Together with imageHeight, sets the image view's aspect ratio in non-goods mode, where both
     * must be positive.
     */
    @Autowired(
            name = "image_width"
    )
    public int imageWidth;
    @Autowired(
            name = "image_height"
    )
    public int imageHeight;
    /**
     * When true, onCreate prepares the ImageFileUtils directories and savePoster stores through
     * the ContentResolver instead of writing a file directly.
     */
    @Autowired(
            name = "storage_sandbox"
    )
    public boolean storageSandbox;
    /**
     * Holds the main-thread toast and send tasks. onDestroy disposes it and sets it to null, after
     * which showToast drops messages.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Disposable saveDisposable;
    private Disposable shareDisposable;
    private Disposable qrDisposable;
    /**
     * Read once in onCreate. It sizes the share list height, feeds the adapter and sets the goods
     * text margins.
     */
    private int screenWidth;
    private int qrCodeSize;
    private List<ShareChannelHolder> shareItems = new ArrayList();
    private ImageView qrCodeView;
    /**
     * These four load flags are written by the Fresco listener and the QR pipeline and read by
     * isReadyToShare. A failure flag ends the activity, and both loaded flags must be true before
     * saving or sharing.
     */
    private boolean qrFailed;
    private boolean imageFailed;
    private boolean imageLoaded;
    private boolean qrLoaded;
    /**
     * Capture used by the save path. Each save attempt replaces it and recycles the old one first.
     */
    private Bitmap posterBitmap;
    /**
     * saving blocks overlapping saves. saved stays true after a success, so later taps only show
     * the already-saved toast.
     */
    private boolean saving;
    private boolean saved;
    private View posterRegion;
    private Bitmap qrBitmap;
    private AlertDialog permissionDialog;
    private View imageRegion;
    /**
     * Unscaled height of imageRegion. heightRunnable measures it after layout and scalePoster
     * reads it.
     */
    private int posterHeight;
    private View displayArea;
    /**
     * Both runnables are kept in fields so onDestroy can remove them if they are still queued.
     */
    private Runnable heightRunnable;
    private Runnable scaleRunnable;
    /**
     * shareReady becomes true once a share file has been written. From then on prepareAndShare
     * does nothing and clicks go straight to sendToPlatform with the same file. shareInProgress
     * covers the capture-and-write step; shareScheduled covers a queued send.
     */
    private boolean shareReady;
    private boolean shareInProgress;
    private boolean shareScheduled;
    /**
     * Share file written by prepareAndShare on an io thread, named after the current time in
     * milliseconds.
     */
    private File imageFile;
    private Bitmap shareBitmap;

    /**
     * Disposes pending work first, so no callback runs against a destroyed activity. It then
     * releases the share bitmap, the queued runnables and the dialog.
     */
    protected void onDestroy() {
        if (this.saveDisposable != null) {
            this.saveDisposable.dispose();
        }

        if (this.shareDisposable != null) {
            this.shareDisposable.dispose();
        }

        if (this.qrDisposable != null) {
            this.qrDisposable.dispose();
        }

        if (this.disposables != null) {
            this.disposables.dispose();
        }

        super.onDestroy();
        if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
            this.shareBitmap.recycle();
        }

        if (this.imageRegion != null) {
            this.imageRegion.removeCallbacks(this.heightRunnable);
        }

        if (this.displayArea != null) {
            this.displayArea.removeCallbacks(this.scaleRunnable);
        }

        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }

        // Setting disposables to null makes showToast's null check skip any later toast request,
        // such as one from a background write that finishes late.
        this.qrDisposable = null;
        this.disposables = null;
        this.saveDisposable = null;
        this.shareDisposable = null;
        this.shareBitmap = null;
    }

    /**
     * Order matters here: the extras must be injected before validation, and screenWidth must be
     * set before adjustShareListHeight and the adapter use it.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // Bad input shows an error toast and finishes the activity without building any UI.
        if (this.isInvalidInput()) {
            Toast.makeText(this, R2.StringRes.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            if (this.storageSandbox) {
                ImageFileUtils.initDirs(this);
            }

            this.qrCodeSize = this.getResources().getDimensionPixelSize(R2.Dimen.mlogin_qr_cdoe_size);
            this.screenWidth = getScreenWidth(this);
            // goodsShare picks one of two layouts. The findViewById results below are
            // null-checked, so a view missing from either layout is skipped.
            this.setContentView(this.goodsShare ? R2.Layout2.mlogin_share_goods_image_layout : R2.Layout2.mlogin_share_image_layout);
            // Runs after screenWidth is known; with a width of 0 the list height would be 0.
            this.adjustShareListHeight();
            this.posterRegion = this.findViewById(R2.Id.mlogin_poster_region);
            MzRecyclerView recyclerView = (MzRecyclerView)this.findViewById(R2.Id.mlogin_id_share);
            if (recyclerView != null) {
                // The order of shareItems gives the adapter positions that onShareItemClick
                // receives.
                this.addShareItems(this.shareItems);
                ShareAdapter adapter = new ShareAdapter(this, this.screenWidth, this.shareItems);
                af layoutManager = new af(1, 0);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
                    public void a(RecyclerView parent, View view, int position, long id) {
                        ImageShareActivity.this.onShareItemClick(position);
                    }
                });
            }

            TextView yuan;
            TextView cents;
            if (this.goodsShare) {
                View goodsInfo = this.findViewById(R2.Id.mlogin_poster_top_goods_info);
                if (goodsInfo != null && this.goodsShareBackgroundColor != 0) {
                    goodsInfo.setBackgroundColor(this.goodsShareBackgroundColor);
                }

                yuan = (TextView)this.findViewById(R2.Id.mstore_id_goods_price_yuan);
                cents = (TextView)this.findViewById(R2.Id.mstore_id_goods_price_cents);
                // The price is split for display, so 12.5 shows as "12" and ".50". No margin is
                // applied.
                setTextWithMargin(yuan, formatYuan(this.goodsPrice), 0, false);
                setTextWithMargin(cents, formatCents(this.goodsPrice), 0, false);
            }

            View saveButton = this.findViewById(R2.Id.mlogin_save_image);
            if (saveButton != null) {
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageShareActivity.this.savePoster();
                    }
                });
            }

            View backButton = this.findViewById(R2.Id.mlogin_top_back);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageShareActivity.this.finish();
                    }
                });
            }

            // Starts the image load. Its result only sets flags, so nothing here waits for it.
            this.loadImage();
            this.setupTexts();
            // Must be looked up before the QR pipeline's completion step reads it.
            this.qrCodeView = (ImageView)this.findViewById(R2.Id.mlogin_id_qr_code);
            // Observable.empty() with subscribeOn(io) makes doOnSubscribe run the encoding on an
            // io thread. The empty stream then completes, and after observeOn the doOnComplete
            // step shows the bitmap on the main thread. The result is kept in qrDisposable so
            // onDestroy can cancel it.
            this.qrDisposable = Observable.empty().doOnSubscribe(new Consumer<Disposable>() {
                public void accept(Disposable disposable) {
                    try {
                        // An encoding exception is logged and leaves qrBitmap null, which the
                        // completion step turns into qrFailed.
                        ImageShareActivity.this.qrBitmap = QrCodeEncoder.createQrBitmap(ImageShareActivity.this.shortLinkUrl, ImageShareActivity.this.qrCodeSize);
                    } catch (Exception e) {
                        Logger.error((String)null, e);
                    }

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                public void run() {
                    try {
                        // If the view or bitmap is missing, or the bitmap was recycled, qrFailed
                        // is set, and the next save or share attempt finishes the activity.
                        if (ImageShareActivity.this.qrCodeView != null && ImageShareActivity.this.qrBitmap != null && !ImageShareActivity.this.qrBitmap.isRecycled()) {
                            ImageShareActivity.this.qrLoaded = true;
                            ImageShareActivity.this.qrCodeView.setImageBitmap(ImageShareActivity.this.qrBitmap);
                        } else {
                            ImageShareActivity.this.qrFailed = true;
                        }

                    } catch (Exception e) {
                        Logger.error((String)null, e);
                    }
                }
            }).subscribe();
            this.setupImageRegion();
            // This only shows the prompt. savePoster and prepareAndShare check the permission
            // again when they run.
            if (!hasStoragePermission(this)) {
                this.showPermissionDialog();
            }

        }
    }

    /**
     * Goods mode narrows the title and message with equal side margins. The other mode hides an
     * empty title and writes the message with no margins.
     */
    private void setupTexts() {
        String content;
        if (this.goodsShare) {
            int textViewWidth = this.screenWidth;
            // Margin example: a screenWidth of 1080 leaves 1080 - (int)803.4 = 277 pixels, so each
            // side gets 138.
            int titleTextViewWidth = textViewWidth - (int)(textViewWidth * POSTER_WIDTH_TO_SCREEN_WIDTH);
            int textViewMaginLR = titleTextViewWidth / 2;
            setTextWithMargin((TextView)this.findViewById(R2.Id.mlogin_id_title), this.title, textViewMaginLR, true);
            setTextWithMargin((TextView)this.findViewById(R2.Id.mlogin_id_message), this.message, textViewMaginLR, true);
        } else {
            TextView titleTextView = (TextView)this.findViewById(R2.Id.mlogin_id_title);
            if (titleTextView != null) {
                content = this.title;
                titleTextView.setVisibility(content != null && content.length() > 0 ? View.VISIBLE : View.GONE);
                if (this.title != null && this.title.length() > 0) {
                    titleTextView.setText(this.title);
                }
            }

            setTextWithMargin((TextView)this.findViewById(R2.Id.mlogin_id_message), this.message, 0, false);
        }

    }

    /**
     * A missing view is skipped. Margins change only when requested and only when the view sits in
     * a LinearLayout; the text is set either way.
     */
    private void setTextWithMargin(TextView textView, String content, int margin, boolean isMarginNeeded) {
        if (textView != null) {
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if (isMarginNeeded && params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)params;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                textView.setLayoutParams(params);
            }

            textView.setText(content);
        }
    }

    /**
     * The positive click is wrapped in DialogClickGuard and ignored when ClickUtil reports a fast
     * repeat click. Otherwise it opens the app settings screen through AppSettingsNavigator.
     */
    private void showPermissionDialog() {
        DialogClickGuard guard = DialogClickGuard.create(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog)dialog).a(which, "", (DialogInterface.OnClickListener)null);
                }

                if (ClickUtil.isFastClick()) {
                    return;
                }

                (new AppSettingsNavigator(ImageShareActivity.this)).open();
            }
        });
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        this.permissionDialog = (new AlertDialog.Builder(this, R2.Style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert)).b("轻贴想要使用手机存储权限").a("开启存储权限").b("取消", (DialogInterface.OnClickListener)null).a("去开启", guard).b();
        this.permissionDialog.show();
        // attachTo reads the dialog's window, so it is called after show(). Once that window
        // detaches, the guard drops its listener.
        guard.attachTo(this.permissionDialog);
    }

    /**
     * Only the first successful call writes a share file; once shareReady is true, it returns at
     * once. Each guard shows a toast, and missing permission or a failed capture also finishes the
     * activity.
     */
    private void prepareAndShare(ShareChannel channel) {
        if (!this.shareReady) {
            if (this.isReadyToShare()) {
                if (this.shareInProgress) {
                    this.showToast(R2.StringRes.mlogin_share_preparing_link_url);
                } else {
                    if (!hasStoragePermission(this)) {
                        this.showToast(R2.StringRes.mlogin_share_no_file_permission);
                        this.finish();
                    } else {
                        // A bitmap left from an earlier attempt that never reached shareReady is
                        // recycled before the new capture replaces it.
                        if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
                            this.shareBitmap.recycle();
                        }

                        // Set before capturing, so a second click during the write gets the
                        // preparing toast instead of starting another write.
                        this.shareInProgress = true;
                        this.shareBitmap = ImageFileUtils.captureView(this.posterRegion);
                        if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
                            // Writes the captured poster to a file on a background thread, then shares it.
                            this.shareDisposable = Observable.timer(5L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<Long>() {
                                public void accept(Long aLong) {
                                    try {
                                        // Clears earlier files before a new path is built from the
                                        // current time. A file already at that path is deleted
                                        // below.
                                        ImageFileUtils.deleteOldFiles();
                                        ImageShareActivity.this.imageFile = new File(ImageFileUtils.getPosterPath(System.currentTimeMillis() + ""));
                                        if (ImageShareActivity.this.imageFile.exists()) {
                                            ImageShareActivity.this.imageFile.delete();
                                        }

                                        // Writes a JPEG. On failure it shows a toast and leaves
                                        // shareReady false, so the next click tries again.
                                        boolean saved = ImageFileUtils.saveBitmap(ImageShareActivity.this.imageFile, ImageShareActivity.this.shareBitmap, Bitmap.CompressFormat.JPEG, false);
                                        if (saved) {
                                            ImageShareActivity.this.shareInProgress = false;
                                            ImageShareActivity.this.shareReady = true;
                                            // This may run on the background scheduler.
                                            // sendToPlatform queues the actual share on
                                            // AndroidSchedulers.mainThread().
                                            ImageShareActivity.this.sendToPlatform(channel);
                                        } else {
                                            ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_link_url_error);
                                        }

                                        // Cleared on both outcomes. The catch block below also
                                        // resets shareReady.
                                        ImageShareActivity.this.shareInProgress = false;
                                    } catch (Exception e) {
                                        ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_link_url_error);
                                        ImageShareActivity.this.shareInProgress = false;
                                        ImageShareActivity.this.shareReady = false;
                                        Logger.error((String)null, e);
                                    }

                                }
                            }).subscribe();
                        } else {
                            this.shareInProgress = false;
                            this.showToast(R2.StringRes.mlogin_share_link_url_error);
                            this.finish();
                        }
                    }

                }
            }
        }
    }

    /**
     * Queues one share of imageFile on the main thread. It needs a channel, shareReady and a file.
     * shareScheduled stops a second send from being queued until the queued one has run.
     */
    private void sendToPlatform(final ShareChannel channel) {
        if (channel == null) {
            return;
        }

        if (!this.shareReady) {
            return;
        }

        if (this.shareScheduled || this.imageFile == null) {
            return;
        }

        this.shareScheduled = true;
        // Added to disposables so onDestroy cancels a send that has not run yet. shareReady is
        // checked again when the send runs.
        this.disposables.add(Observable.empty().doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) {
                if (ImageShareActivity.this.shareReady) {
                    if (ShareChannel.WECHAT_FRIEND == channel) {
                        ShareUtils.shareImageToWeChat(ImageShareActivity.this.getApplicationContext(), ImageShareActivity.this.imageFile, WxScene.SCENESESSION, false);
                        ImageShareActivity.this.shareScheduled = false;
                    } else if (ShareChannel.WECHAT_MOMENTS == channel) {
                        ShareUtils.shareImageToWeChat(ImageShareActivity.this.getApplicationContext(), ImageShareActivity.this.imageFile, WxScene.SCENETIMELINE, false);
                        ImageShareActivity.this.shareScheduled = false;
                    } else if (ShareChannel.QQ == channel) {
                        ShareUtils.shareImageToQQ(ImageShareActivity.this, ImageShareActivity.this.imageFile);
                        ImageShareActivity.this.shareScheduled = false;
                    } else {
                        // Any channel other than the three above ends up here; in the list built
                        // by addShareItems, that is QZONE.
                        ShareUtils.shareImageToQzone(ImageShareActivity.this, ImageShareActivity.this.imageFile);
                        ImageShareActivity.this.shareScheduled = false;
                    }

                } else {
                    ImageShareActivity.this.shareScheduled = false;
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe());
    }

    /**
     * Fast repeat clicks and positions outside shareItems are ignored.
     */
    private void onShareItemClick(int position) {
        if (!ClickUtil.isFastClick()) {
            if (this.shareItems != null && 1 <= this.shareItems.size()) {
                if (position >= 0 && position < this.shareItems.size()) {
                    ShareChannelHolder channelHolder = this.shareItems.get(position);
                    if (channelHolder == null) {
                        return;
                    }

                    // Both calls run on every click. Before a file exists, sendToPlatform returns
                    // because shareReady is false, and prepareAndShare sends once the file is
                    // written. After that, prepareAndShare returns at once and sendToPlatform
                    // reuses the same imageFile for the new channel.
                    this.prepareAndShare(channelHolder.getChannel());
                    this.sendToPlatform(channelHolder.getChannel());
                }
            }
        }
    }

    /**
     * Loads imageUrl through Fresco. The listener records success or failure for isReadyToShare.
     */
    private void loadImage() {
        SimpleDraweeView imageView = (SimpleDraweeView)this.findViewById(R2.Id.mlogin_id_image);
        if (imageView == null) {
            return;
        }

        if (!this.goodsShare) {
            // Width over height, so 750 by 1000 gives 0.75. Goods mode keeps the layout's own
            // sizing; in the other mode isInvalidInput has already ensured both values are
            // positive.
            imageView.setAspectRatio((float)this.imageWidth * 1.0F / (float)this.imageHeight);
        }

        // setOldController lets Fresco reuse the view's existing controller.
        imageView.setController(Fresco.newDraweeControllerBuilder().setUri(this.imageUrl).setOldController(imageView.getController()).setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                ImageShareActivity.this.imageLoaded = true;
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ImageShareActivity.this.imageFailed = true;
            }
        }).build());
    }

    /**
     * Failure wins over loading. If either load failed, it shows a failure toast, finishes the
     * activity and returns false. If both loads succeeded, it returns true. Otherwise it shows the
     * preparing toast and returns false.
     */
    private boolean isReadyToShare() {
        if (!this.imageFailed && !this.qrFailed) {
            if (!this.imageLoaded || !this.qrLoaded) {
                this.showToast(R2.StringRes.mlogin_share_preparing_link_url);
                return false;
            }
        } else {
            this.showToast(R2.StringRes.mlogin_share_save_fail_try_again);
            this.finish();
            return false;
        }
        return true;
    }

    /**
     * Captures posterRegion and writes it on an io thread after a 5 ms timer. The guards run in
     * order: readiness, a save already running, a save already done, then storage permission, each
     * with its own toast.
     */
    private void savePoster() {
        if (this.isReadyToShare()) {
            if (this.saving) {
                this.showToast(R2.StringRes.mlogin_share_saving);
            } else if (this.saved) {
                this.showToast(R2.StringRes.mlogin_share_saved);
            } else if (!hasStoragePermission(this)) {
                this.showToast(R2.StringRes.mlogin_share_no_file_permission);
            } else {
                if (this.posterBitmap != null && !this.posterBitmap.isRecycled()) {
                    this.posterBitmap.recycle();
                }

                this.saving = true;
                // Captured on the calling thread. A null or recycled capture just clears saving.
                this.posterBitmap = ImageFileUtils.captureView(this.posterRegion);
                if (this.posterBitmap != null && !this.posterBitmap.isRecycled()) {
                    final ContentResolver resolver = this.getContentResolver();
                    this.saveDisposable = Observable.timer(5L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<Long>() {
                        public void accept(Long aLong) {
                            try {
                                if (ImageShareActivity.this.posterBitmap != null && !ImageShareActivity.this.posterBitmap.isRecycled() && resolver != null) {
                                    File destFile = new File(ImageFileUtils.newImagePath());
                                    boolean saved;
                                    // Sandbox mode stores through the ContentResolver and treats a
                                    // null result as failure. The other mode writes a JPEG to a
                                    // new file path and passes it to MediaScannerConnection so the
                                    // media store picks it up.
                                    if (ImageShareActivity.this.storageSandbox) {
                                        if (ImageFileUtils.saveToGallery(resolver, ImageShareActivity.this.posterBitmap, true) == null) {
                                            ImageShareActivity.this.saving = false;
                                            ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_save_fail);
                                            return;
                                        }

                                        ImageShareActivity.this.saving = false;
                                        ImageShareActivity.this.saved = true;
                                        ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_save_success);
                                    } else {
                                        if (destFile.exists()) {
                                            destFile.delete();
                                        }

                                        saved = ImageFileUtils.saveBitmap(destFile, ImageShareActivity.this.posterBitmap, Bitmap.CompressFormat.JPEG, true);
                                        if (saved) {
                                            ImageShareActivity.this.saving = false;
                                            ImageShareActivity.this.saved = true;
                                            ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_save_success);
                                            MediaScannerConnection.scanFile(ImageShareActivity.this.getApplicationContext(), new String[]{destFile.getAbsolutePath()}, (String[])null, (MediaScannerConnection.OnScanCompletedListener)null);
                                            return;
                                        }

                                        ImageShareActivity.this.saving = false;
                                        ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_save_fail);
                                        return;
                                    }
                                    return;
                                }

                                // Reached when the bitmap was recycled in the meantime or no
                                // resolver was available. It clears saving without a toast.
                                ImageShareActivity.this.saving = false;
                                return;
                            } catch (Exception e) {
                                ImageShareActivity.this.saving = false;
                                ImageShareActivity.this.showToast(R2.StringRes.mlogin_share_save_fail);
                                Logger.error((String)null, e);
                            } finally {
                                // Runs after every path, including the early returns. Only sandbox
                                // mode recycles posterBitmap here; in the file mode, savePoster
                                // recycles it on its next capture.
                                if (ImageShareActivity.this.storageSandbox) {
                                    ImageShareActivity.this.recycleBitmap(ImageShareActivity.this.posterBitmap);
                                }

                            }

                        }
                    }).subscribe();
                } else {
                    this.saving = false;
                }

            }
        }
    }

    /**
     * Ignores a null bitmap and swallows any Throwable from recycle.
     */
    private void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * The toast is posted on AndroidSchedulers.mainThread() so that background callbacks can call this. It
     * uses the application context, not the activity.
     */
    private void showToast(final int messageId) {
        if (this.disposables != null) {
            final Context appContext = this.getApplicationContext();
            this.disposables.add(Observable.empty().doOnSubscribe(new Consumer<Disposable>() {
                public void accept(Disposable disposable) {
                    Toast.makeText(appContext, messageId, Toast.LENGTH_SHORT).show();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe());
        }
    }

    /**
     * Posted so the height is read after the view has been laid out; a height read during onCreate
     * would be 0.
     */
    private void setupImageRegion() {
        this.imageRegion = this.findViewById(R2.Id.mlogin_image_region);
        if (this.imageRegion != null) {
            this.heightRunnable = new Runnable() {
                public void run() {
                    ImageShareActivity.this.posterHeight = ImageShareActivity.this.imageRegion.getHeight();
                    // The pivot sits at the top centre, so scaling keeps the top edge in place and
                    // shrinks equally from both sides.
                    ImageShareActivity.this.imageRegion.setPivotX((float)ImageShareActivity.this.imageRegion.getWidth() * 1.0F / 2.0F);
                    ImageShareActivity.this.imageRegion.setPivotY(0.0F);
                    // Chained from here because scaling needs posterHeight.
                    ImageShareActivity.this.scalePoster();
                }
            };
            this.imageRegion.post(this.heightRunnable);
        }
    }

    /**
     * Scales imageRegion to fit within BACKGROUND_SCALE_TO_HEIGHT of the display area and sets a
     * top margin that centres the scaled height. It is posted as well, so displayArea's height has
     * been measured.
     */
    private void scalePoster() {
        this.displayArea = this.findViewById(R2.Id.mlogin_display_area_region);
        if (this.displayArea != null) {
            this.scaleRunnable = new Runnable() {
                public void run() {
                    float backgroundHeight = (float)ImageShareActivity.this.displayArea.getHeight() * BACKGROUND_SCALE_TO_HEIGHT;
                    // Example with a 1000 px display area, which gives 920: a 1200 px poster
                    // scales by 920/1200, about 0.77, with a top margin of (1000 - 920) / 2 = 40.
                    // An 800 px poster scales by 0.92 to 736, with a margin of 132.
                    if ((float)ImageShareActivity.this.posterHeight > backgroundHeight) {
                        ImageShareActivity.this.setPosterTopMargin(ImageShareActivity.this.displayArea.getHeight(), (int)backgroundHeight);
                        ImageShareActivity.this.imageRegion.setScaleX(backgroundHeight / (float)ImageShareActivity.this.posterHeight);
                        ImageShareActivity.this.imageRegion.setScaleY(backgroundHeight / (float)ImageShareActivity.this.posterHeight);
                    } else {
                        ImageShareActivity.this.setPosterTopMargin(ImageShareActivity.this.displayArea.getHeight(), (int)((float)ImageShareActivity.this.posterHeight * BACKGROUND_SCALE_TO_HEIGHT));
                        ImageShareActivity.this.imageRegion.setScaleX(BACKGROUND_SCALE_TO_HEIGHT);
                        ImageShareActivity.this.imageRegion.setScaleY(BACKGROUND_SCALE_TO_HEIGHT);
                    }

                }
            };
            this.displayArea.post(this.scaleRunnable);
        }
    }

    /**
     * Sets topMargin to half the gap between height and scaleHeight. With the pivot at the top,
     * this centres the scaled content vertically. Only FrameLayout parents are handled.
     */
    private void setPosterTopMargin(int height, int scaleHeight) {
        if (this.imageRegion != null) {
            ViewGroup.LayoutParams params = this.imageRegion.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)params;
                frameLayoutParams.topMargin = (height - scaleHeight) / 2;
                this.imageRegion.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns true when shortLinkUrl, imageUrl or message is null or empty, when a non-goods share
     * lacks positive image dimensions, or when a goods share has a negative price. title is not
     * checked.
     */
    private boolean isInvalidInput() {
        boolean invalidateGoods = !this.goodsShare && (this.imageWidth <= 0 || this.imageHeight <= 0);
        if (this.goodsShare && 0.0F > this.goodsPrice) {
            invalidateGoods = true;
        }

        return this.shortLinkUrl == null || !(1 <= this.shortLinkUrl.length()) || this.imageUrl == null || !(1 <= this.imageUrl.length()) || invalidateGoods || this.message == null || !(1 <= this.message.length());
    }

    /**
     * Adds the four channels in a fixed order, which maps click positions 0 to 3 to channels. Each
     * call appends another four entries.
     */
    private void addShareItems(List<ShareChannelHolder> shareItems) {
        if (shareItems == null) {
            return;
        }

        shareItems.add(new ShareChannelHolder(ShareChannel.WECHAT_FRIEND));
        shareItems.add(new ShareChannelHolder(ShareChannel.WECHAT_MOMENTS));
        shareItems.add(new ShareChannelHolder(ShareChannel.QQ));
        shareItems.add(new ShareChannelHolder(ShareChannel.QZONE));
    }

    /**
     * Sets the share list height from the screen width through getPosterHeight. Only LinearLayout
     * parents are handled.
     */
    private void adjustShareListHeight() {
        View recycleView = this.findViewById(R2.Id.mlogin_id_share);
        if (recycleView == null) {
            return;
        }

        ViewGroup.LayoutParams params = recycleView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)params;
            layoutParams.height = getPosterHeight((float)this.screenWidth);
            recycleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both read and write external storage must be granted; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    private static boolean hasStoragePermission(@NonNull Context context) {
        return ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Width in pixels of the default display. A null activity returns 0.
     */
    private static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * The cast truncates toward zero, so 12.99 gives "12".
     */
    private static String formatYuan(float userInput) {
        return String.valueOf((int)userInput);
    }

    /**
     * Appends "00" to the float's string form and keeps the dot plus the next two characters. So
     * 12.5 becomes "12.500" and gives ".50", and 12.0 becomes "12.000" and gives ".00". With no
     * dot, it returns ".00".
     */
    private static String formatCents(float userInput) {
        String userInputStr = userInput + "00";
        return !userInputStr.contains(".") ? ".00" : userInputStr.substring(userInputStr.indexOf("."), userInputStr.indexOf(".") + 3);
    }

    /**
     * A 1080 px screen width gives (int)(0.325 * 1080) = 351 px.
     */
    private static int getPosterHeight(float screenWidth) {
        return (int)(0.325f * screenWidth);
    }

    // Forwards clicks to the wrapped listener until the dialog window is detached.
    static final class DialogClickGuard implements DialogInterface.OnClickListener {
        /**
         * Set to null by the detach callback. The anonymous listener passed in holds a reference
         * to the activity, so dropping it releases that reference once the dialog window is gone.
         */
        private DialogInterface.OnClickListener listener;

        static DialogClickGuard create(DialogInterface.OnClickListener listener) {
            return new DialogClickGuard(listener);
        }

        private DialogClickGuard(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * After the window has detached, clicks are ignored.
         */
        public void onClick(DialogInterface dialog, int which) {
            if (this.listener != null) {
                this.listener.onClick(dialog, which);
            }

        }

        /**
         * Does nothing when the dialog has no window, and in that case the listener is never
         * cleared.
         */
        void attachTo(Dialog dialog) {
            if (dialog != null && dialog.getWindow() != null) {
                ViewTreeObserver observer = dialog.getWindow().getDecorView().getViewTreeObserver();
                if (observer != null) {
                    observer.addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                        public void onWindowAttached() {
                        }

                        public void onWindowDetached() {
                            DialogClickGuard.this.listener = null;
                        }
                    });
                }
            }
        }
    }
}
