/*
 * Shows poster images from the launch extras in a pager and lets the user save the current page,
 * save every page, or share the current page to a chosen channel. onCreate validates the injected
 * extras and builds the channel row. Each onResume checks storage permission, then fetches every
 * image through Fresco once. When all fetches have reported, the successful ones become pager
 * items and the adapter is bound after layout. File work runs on io threads, while toasts and
 * dialogs are posted to the main thread through two CompositeDisposables that onDestroy clears and
 * nulls.
 */
package com.meizu.share;

import android.graphics.Color;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.baselib.AppSettingsNavigator;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareChannelHolder;
import com.meizu.share.action.ShareParams;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// 海报分享页面
@Route(path="/login/share_qr_image_page")
public class QRCodeImageShareActivity extends flyme.support.v7.app.c_2 {
    /**
     * ARouter.inject fills these in onCreate. onCreate finishes the activity unless shortLinkUrl,
     * author and every imageUrls entry are non-empty; title, message and avatar are not checked.
     */
    @Autowired(name="storage_sandbox") public boolean storageSandbox;
    @Autowired(name="short_link_url") public String shortLinkUrl;
    @Autowired(name="image_url") public ArrayList<String> imageUrls;
    @Autowired(name="author") public String author;
    @Autowired(name="create_time") public long createTime;
    @Autowired(name="title") public String titleText;
    @Autowired(name="message") public String messageText;
    @Autowired(name="avatar_url") public String avatarUrl;

    /**
     * Items whose image decoded, in URL order with failed slots dropped. Pager positions and save
     * indexes refer to positions in this list.
     */
    private List<ShareParams> loadedItems = new ArrayList<ShareParams>();
    /**
     * Holds one slot per requested URL, so each fetch callback fills its own slot by index
     * whatever order the fetches finish in. It is emptied once the loaded items are collected.
     */
    private List<ShareParams> pendingItems = new ArrayList<ShareParams>();

    /**
     * onDestroy clears both sets and sets them to null. Every helper that posts through them
     * checks for null first, so a late io callback posts nothing after destruction.
     */
    private CompositeDisposable uiDisposables = new CompositeDisposable();
    private CompositeDisposable ioDisposables = new CompositeDisposable();

    private ViewPager pager;
    /**
     * Measured inside the posted heightUpdater once layout has happened, then handed to the pager
     * adapter.
     */
    private int pagerHeight;
    /**
     * Set by the page change listener. Single save and share always act on this page.
     */
    private int currentPage;
    private ImagePagerAdapter adapter;

    private int screenWidth;
    private LoadingDialog loadingDialog;
    private ScrollingPagerIndicator indicator;
    private Runnable heightUpdater;
    private AlertDialog permissionDialog;

    private List<ShareChannelHolder> shareTargets = new ArrayList<ShareChannelHolder>();
    /**
     * The page whose poster was last written to tempFile, or -1 when no valid file exists. A
     * repeat share of the same page reuses the file.
     */
    private int lastPage = -1;

    private boolean saving;
    /**
     * Counts pages written during one save-all run; the run compares it with the page count at the
     * end.
     */
    private int savedCount;
    /**
     * totalCount, loadedCount and failedCount track one loadImages run, which is complete when
     * loaded plus failed equals total.
     */
    private int totalCount;
    private int loadedCount;
    private int failedCount;
    /**
     * Indexes of pages already saved during this activity's life. Both single saves and save-all
     * runs skip them.
     */
    private List<Integer> savedPages = new ArrayList<Integer>();
    /**
     * Bitmap for the single-page save; the previous one is recycled before a new one is fetched.
     */
    private Bitmap previewBitmap;

    /**
     * These flags reject a second request of the same kind while one is running. Each path that
     * ends the work resets its flag.
     */
    private boolean preparing;
    private boolean sharing;
    private boolean loading;

    private Disposable previewDisposable;
    private Disposable saveDisposable;
    private Disposable shareDisposable;

    /**
     * The poster file written for sharing; shareImage does nothing while it is null.
     */
    private File tempFile;
    private int qrSize;

    /**
     * Any open dialog is dismissed first, so at most one loading dialog exists and the field
     * always refers to the visible one.
     */
    private void showLoading(int resId) {
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(resId);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Running io work is disposed and the posting sets are cleared before they are nulled. The
     * nulls make the posting helpers return early. Removing heightUpdater stops a pending adapter
     * bind after the views are gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (previewDisposable != null) {
            previewDisposable.dispose();
        }
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        dismissLoading();
        if (uiDisposables != null) {
            uiDisposables.clear();
        }
        if (ioDisposables != null) {
            ioDisposables.clear();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (pager != null && heightUpdater != null) {
            pager.removeCallbacks(heightUpdater);
        }
        pager = null;
        heightUpdater = null;
        uiDisposables = null;
        ioDisposables = null;
        previewDisposable = null;
        saveDisposable = null;
        previewBitmap = null;
        tempFile = null;
        shareDisposable = null;
    }

    /**
     * Runs on the main thread after all image requests have finished. Clearing loading ends the
     * running load, and the filled loadedItems keeps a later onResume from loading again.
     */
    private void initViewPager() {
        loading = false;
        collectLoadedItems();
        setupSaveAllButton();
        // An early return here still leaves loadedItems filled, so the next resume does not load
        // again.
        pager = (ViewPager)findViewById(R.id.mlogin_display_area_viewpager);
        if (pager == null) {
            return;
        }
        indicator = (ScrollingPagerIndicator) findViewById(R.id.mlogin_id_indicator);
        if (indicator == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        // The pager keeps as many pages on each side of the current one as there are items, so
        // every poster page stays created while the user swipes.
        pager.setOffscreenPageLimit(loadedItems.size());
        if (heightUpdater != null) {
            pager.removeCallbacks(heightUpdater);
        }
        // Height is read in a posted runnable because the pager is not laid out yet when this
        // method runs. Any earlier runnable is removed first, so only one bind is pending.
        heightUpdater = new Runnable() {
            public void run() {
                pagerHeight = pager.getHeight();
                bindPagerAdapter();
            }
        };
        pager.post(heightUpdater);
    }

    /**
     * Keeps only the slots whose URL was set by updateItem, that is, fetches that returned a
     * usable bitmap. For example, with three URLs where the second fails, two items remain and
     * page 1 shows the third image.
     */
    private void collectLoadedItems() {
        loadedItems.clear();
        for (int i = 0; i < pendingItems.size(); i++) {
            ShareParams item = pendingItems.get(i);
            if (item != null) {
                if (item.getUrl() != null) {
                    loadedItems.add(item);
                }
            }
        }
        pendingItems.clear();
    }

    /**
     * Out-of-range or missing slots are ignored. The index goes into setRequestCode and the bitmap
     * width into setWidth.
     */
    private void updateItem(int requestCode2, int requestCode, int height, String url) {
        if (requestCode2 < 0 || requestCode2 >= pendingItems.size()) {
            return;
        }
        ShareParams item = pendingItems.get(requestCode2);
        if (item == null) {
            return;
        }
        item.setRequestCode(requestCode2).setWidth(requestCode).setHeight(height).setUrl(url);
    }

    /**
     * Posts the error toast and finish to the main thread through ioDisposables, so nothing runs
     * once onDestroy has cleared the set.
     */
    private void finishWithLinkError() {
        if (ioDisposables == null) {
            return;
        }
        ioDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        Toast.makeText(QRCodeImageShareActivity.this, R.string.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Called from the fetch callbacks once every request has reported. It posts dismissing the
     * loading dialog and building the pager to the main thread.
     */
    private void onAllImagesLoaded() {
        if (ioDisposables == null) {
            return;
        }
        ioDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        dismissLoading();
                        initViewPager();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    // 图片加载
    private void loadImages(@NonNull ArrayList<String> urls) {
        // All slots are created before any request starts, so a callback can index its slot at
        // once.
        pendingItems.clear();
        for (int i = 0; i < urls.size(); i++) {
            pendingItems.add(new ShareParams());
        }
        // For example, three URLs with one failure end on the third callback, where 2 + 1 == 3
        // triggers onAllImagesLoaded. If all three fail, the activity finishes instead.
        totalCount = urls.size();
        loadedCount = 0;
        failedCount = 0;
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            final String url = urls.get(index);
            // The fetch uses the applow.webp style suffix, while the URL stored in the slot
            // carries the app.webp suffix.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url + "?x-oss-process=style/applow.webp"))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            DataSource ds = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, null);
            // Callbacks run on Fresco's UI-thread executor, so the counters are only changed on
            // the main thread.
            ds.subscribe(new BaseBitmapDataSubscriber() {
                public void onNewResultImpl(@Nullable Bitmap b) {
                    if (b != null) {
                        if (b.isRecycled() == false) {
                            updateItem(index, b.getWidth(), b.getHeight(), url + "?x-oss-process=style/app.webp");
                            loadedCount++;
                            if ((loadedCount + failedCount == totalCount)) {
                                onAllImagesLoaded();
                            }
                            return;
                        }
                    }
                    // A null or recycled bitmap counts as a failure, exactly like onFailureImpl.
                    failedCount++;
                    // This is checked before the completion test, so an all-failed run finishes
                    // the activity and never builds an empty pager.
                    if (totalCount == failedCount) {
                        Toast.makeText(QRCodeImageShareActivity.this, R.string.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    if (loadedCount + failedCount == totalCount) {
                        onAllImagesLoaded();
                    }
                }

                public void onFailureImpl(DataSource ds) {
                    failedCount++;
                    if (totalCount == failedCount) {
                        finishWithLinkError();
                        return;
                    }
                    if ((loadedCount + failedCount == totalCount)) {
                        onAllImagesLoaded();
                    }
                }
            }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Returns early once onDestroy has nulled the views. The header URL gets the same style suffix
     * as the stored poster URLs.
     */
    private void bindPagerAdapter() {
        if (pager == null) {
            return;
        }
        if (indicator == null) {
            return;
        }
        String displayHeaderUrl = avatarUrl + "?x-oss-process=style/app.webp";
        adapter = new ImagePagerAdapter(this, displayHeaderUrl, loadedItems, pagerHeight, qrSize, titleText, messageText, shortLinkUrl, author);
        pager.setAdapter(adapter);
        // The indicator is hidden when there are fewer than two pages. Detaching and reattaching
        // binds it to the adapter just set.
        indicator.setVisibility(2 > loadedItems.size() ? View.GONE : View.VISIBLE);
        indicator.detachFromPager();
        indicator.attachToPager(pager);
    }

    protected void onResume() {
        super.onResume();
        checkPermissionAndLoad();
    }
    
    /**
     * Runs on every resume. While permission is missing it shows the settings dialog each time, so
     * returning from settings with permission granted starts the load on that resume.
     */
    private void checkPermissionAndLoad() {
        if (hasStoragePermission(this) == false) {
            showPermissionDialog();
            return;
        }
        // Prevents a second load while one is already running or after one has finished.
        if (loading || !loadedItems.isEmpty()) {
            return;
        }
        showLoading(R.string.mlogin_share_loading_resources);
        loading = true;
        loadImages(imageUrls);
    }

    /**
     * On API 26 and above the light navigation bar flag is added, which draws dark navigation
     * icons on the white bar. Older versions only get the white colour and the full-screen layout.
     */
    private void applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    // 页面创建
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        // Injection must come before the checks below, because they read the injected fields.
        ARouter.getInstance().inject(this);
        // With no network or invalid extras, the activity ends with the link error toast before
        // any layout is set.
        if (NetworkUtil.isNetworkAvailable(false) == false) {
            Toast.makeText(this, R.string.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (hasInvalidParams()) {
            Toast.makeText(this, R.string.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Sandbox directories are prepared only when the extra asks for it. Both save paths branch
        // on the same flag.
        if (storageSandbox) {
            ImageFileUtils.initDirs(this);
        }

        // Screen width is read before setContentView because adjustListHeight sizes the channel
        // list from it.
        qrSize = getResources().getDimensionPixelSize(R.dimen.mlogin_qr_cdoe_size);
        screenWidth = getScreenWidth(this);

        setContentView(R.layout.mlogin_share_qr_image_list_layout);
        adjustListHeight();

        // fillShareTargets runs only when the list view exists. Otherwise shareTargets stays empty
        // and onShareItemClick ignores every position.
        MzRecyclerView list = (MzRecyclerView) findViewById(R.id.mlogin_id_share);
        if (list != null) {
            fillShareTargets(shareTargets);
            ShareAdapter adapter1 = new ShareAdapter(this, screenWidth, shareTargets);
            // One span with orientation 0 is a single horizontal row, so the channels lie in one
            // line.
            list.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
            list.setAdapter(adapter1);
            list.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    onShareItemClick(position);
                }
            });
        }

        View saveButton = findViewById(R.id.mlogin_save_image);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveCurrentImage();
                }
            });
        }

        View back = findViewById(R.id.mlogin_top_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Runs after loading. Save-all is shown only for two or more pages; otherwise it keeps its
     * layout space but stays invisible.
     */
    private void setupSaveAllButton() {
        View saveAllButton = findViewById(R.id.mlogin_save_all_image);
        if (saveAllButton != null) {
            saveAllButton.setVisibility(1 < loadedItems.size() ? View.VISIBLE : View.INVISIBLE);
            saveAllButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveAllImages();
                }
            });
        }
    }

    /**
     * Needs a written poster file. The share is posted to the main thread, and sharing is reset in
     * every branch. Any channel other than the three matched ones, which among the listed channels
     * is QZONE, goes to the Qzone share.
     */
    private void shareImage(ShareChannel channel) {
        if (channel == null) {
            return;
        }
        if (sharing) {
            return;
        }
        if (tempFile == null) {
            return;
        }
        sharing = true;
        uiDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                    if (ShareChannel.WECHAT_FRIEND == channel) {
                        ShareUtils.shareImageToWeChat(getApplicationContext(), tempFile, WxScene.SCENESESSION, false);
                        sharing = false;
                    } else if (ShareChannel.WECHAT_MOMENTS == channel) {
                        ShareUtils.shareImageToWeChat(getApplicationContext(), tempFile, WxScene.SCENETIMELINE, false);
                        sharing = false;
                    } else if (ShareChannel.QQ == channel) {
                        ShareUtils.shareImageToQQ(QRCodeImageShareActivity.this, tempFile);
                        sharing = false;
                    } else {
                        ShareUtils.shareImageToQzone(QRCodeImageShareActivity.this, tempFile);
                        sharing = false;
                    }
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe());
    }

    /**
     * For example, a first tap on page 0 writes the poster and shares it. A second tap while still
     * on page 0 shares the same tempFile without writing. After a swipe to page 1, a new file is
     * written. Missing permission here finishes the activity rather than showing the dialog.
     */
    private void prepareAndShare(ShareChannel channel) {
        if (adapter == null) {
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (preparing) {
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (hasStoragePermission(this) == false) {
            showToast(R.string.mlogin_share_no_file_permission);
            finish();
            return;
        }
        // The file for this page already exists, so it is shared again without rewriting.
        if (lastPage == currentPage) {
            shareImage(channel);
            return;
        }
        // lastPage is updated before the bitmap is checked, and reset to -1 on every path that
        // fails, so the next tap writes the file again.
        lastPage = currentPage;
        preparing = true;
        final Bitmap bitmap = adapter.posterBitmap(lastPage);
        if (bitmap == null) {
            preparing = false;
            lastPage = -1;
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (bitmap.isRecycled()) {
            preparing = false;
            lastPage = -1;
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        // A 5 ms timer moves the write onto the io scheduler. Old poster files are deleted, and a
        // new file named by the current milliseconds is written as JPEG. Then shareImage is called
        // from the io thread, and it posts the share itself to the main thread.
        shareDisposable = Observable.timer(5L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    public void accept(Long atom) {
                        try {
                            ImageFileUtils.deleteOldFiles();
                            tempFile = new File(ImageFileUtils.getPosterPath("" + System.currentTimeMillis()));
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            if (ImageFileUtils.saveBitmap(tempFile, bitmap, Bitmap.CompressFormat.JPEG, true)) {
                                preparing = false;
                                shareImage(channel);
                                return;
                            }
                            showToast(R.string.mlogin_share_link_url_error);
                            lastPage = -1;
                            preparing = false;
                        } catch (Exception e) {
                            showToast(R.string.mlogin_share_link_url_error);
                            lastPage = -1;
                            preparing = false;
                            Logger.error((String) null, e);
                        }
                    }
                })
                .subscribe();
    }

    // 通道点击
    private void onShareItemClick(int position) {
        // Rapid repeat taps and positions outside the channel list are ignored.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (shareTargets == null || 1 > shareTargets.size()) {
            return;
        }
        if (position < 0 || position >= shareTargets.size()) {
            return;
        }
        ShareChannelHolder target = shareTargets.get(position);
        if (target == null) {
            return;
        }
        prepareAndShare(target.getChannel());
    }

    /**
     * Writes every page in order, one at a time, starting from page 0 with savedCount reset.
     * Unlike a single save, there is no permission check here.
     */
    private void saveAllImages() {
        if (adapter == null) {
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (saving) {
            showToast(R.string.mlogin_share_saving);
            return;
        }
        saving = true;
        int size = loadedItems.size();
        showLoading(R.string.mlogin_share_saving);
        savedCount = 0;
        saveImagesFrom(0, size);
    }

    /**
     * Each step is posted to the main thread to fetch the page's poster bitmap. saveBitmap then
     * writes it on an io thread and calls back here with the next index. Every run starts at 0, so
     * end equals the page count, and savedCount == end means all pages were saved. For example,
     * three pages with one failed write show the partial message with 2 saved and 1 not saved.
     */
    private void saveImagesFrom(int start, final int end) {
        if (ioDisposables == null) {
            return;
        }
        ioDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        try {
                            if (start >= end) {
                                saving = false;
                                dismissLoading();
                                if (savedCount == end) {
                                    showToast(R.string.mlogin_share_save_whole_success);
                                } else {
                                    showToast(getResources().getString(R.string.mlogin_share_save_some_success, new Object[]{savedCount, end - savedCount}));
                                }
                                return;
                            }
                            // An exception while fetching a page ends the whole run with the
                            // failure toast; later pages are not attempted.
                            Bitmap bitmap = adapter.posterBitmap(start);
                            saveBitmap(bitmap, start, end);
                        } catch (Exception e) {
                            Logger.error((String) null, e);
                            saving = false;
                            dismissLoading();
                            showToast(R.string.mlogin_share_save_fail);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Pages already in savedPages count as saved without rewriting. A null or recycled bitmap, a
     * null resolver or a failed write leaves savedCount unchanged, so the final message reports
     * that page as not saved. Any earlier step's disposable is disposed first.
     */
    private void saveBitmap(final Bitmap bitmap, final int index, final int end) {
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        final ContentResolver resolver = getContentResolver();
        saveDisposable = Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        try {
                            if (bitmap == null) {
                                return;
                            }
                            if (bitmap.isRecycled()) {
                                return;
                            }
                            if (resolver == null) {
                                return;
                            }
                            if (isSaved(index)) {
                                savedCount++;
                                return;
                            }
                            File file = new File(ImageFileUtils.newImagePath());
                            // In sandbox mode the bitmap goes through the content resolver, and
                            // the returned URI is turned into a file path for the media scan.
                            // Otherwise it is written as JPEG to a new file path that is then
                            // scanned.
                            if (storageSandbox) {
                                String imagePath = ImageFileUtils.saveToGallery(resolver, bitmap, true);
                                if (imagePath == null) {
                                    return;
                                }
                                savedCount++;
                                markSaved(index);
                                String savedPath = queryFilePath(Uri.parse(imagePath), resolver);
                                if (savedPath == null) {
                                    return;
                                }
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedPath}, null, null);
                                return;
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                            if (ImageFileUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, true)) {
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                                savedCount++;
                                markSaved(index);
                            }
                        } catch (Exception e) {
                            Logger.error((String) null, e);
                        } finally {
                            // The finally block always continues with the next index, even after
                            // an exception, so one bad page cannot stall the rest. Only in sandbox
                            // mode is the bitmap recycled after use.
                            if (storageSandbox) {
                                recycleBitmap(bitmap);
                            }
                            saveImagesFrom(index + 1, end);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Reads the first row's _data column for the URI. A null cursor gives null. An empty cursor
     * makes getString throw, which the outer catch turns into null. The cursor is closed in either
     * case.
     */
    public String queryFilePath(Uri imageUri, ContentResolver resolver) {
        String[] filePathColumn = new String[]{"_data"};
        try {
            Cursor cursor = resolver.query(imageUri, filePathColumn, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                return filePath;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the toast to the main thread, so io code can call it. It uses the application context
     * and does nothing after onDestroy.
     */
    private void showToast(int messageRes) {
        if (uiDisposables == null) {
            return;
        }
        final Context context = getApplicationContext();
        uiDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Same as the resource overload but takes formatted text; the partial save message uses it.
     */
    private void showToast(String tips) {
        if (uiDisposables == null) {
            return;
        }
        final Context context = getApplicationContext();
        uiDisposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void accept(Disposable ignored) {
                        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Page numbers are boxed, so contains and add compare them by value.
     */
    private boolean isSaved(int page) {
        if (savedPages == null) {
            return false;
        }
        return savedPages.contains(page);
    }

    private void markSaved(int page) {
        if (savedPages == null) {
            return;
        }
        savedPages.add(page);
    }

    /**
     * Rejects the tap while no adapter exists, a save is running, the page is already saved or
     * permission is missing. The page number is captured first, so a swipe during the write still
     * marks the page that was saved.
     */
    private void saveCurrentImage() {
        if (adapter == null) {
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (saving) {
            showToast(R.string.mlogin_share_saving);
            return;
        }
        final int page = currentPage;
        if (isSaved(page)) {
            showToast(R.string.mlogin_share_saved);
            return;
        }
        if (hasStoragePermission(this) == false) {
            showToast(R.string.mlogin_share_no_file_permission);
            return;
        }
        // The previous preview bitmap is recycled before the new one is fetched into the same
        // field.
        if (previewBitmap != null) {
            if (previewBitmap.isRecycled() == false) {
                previewBitmap.recycle();
            }
        }
        saving = true;
        previewBitmap = adapter.posterBitmap(page);
        if (previewBitmap == null) {
            saving = false;
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        if (previewBitmap.isRecycled()) {
            saving = false;
            showToast(R.string.mlogin_share_preparing_link_url);
            return;
        }
        final ContentResolver resolver = getContentResolver();
        // Every exit path of the io step resets saving, including the exception path, so a later
        // tap can save again. In sandbox mode the bitmap is recycled once the step ends.
        previewDisposable = Observable.timer(5L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    public void accept(Long ignored) {
                        try {
                            if (previewBitmap == null) {
                                saving = false;
                                return;
                            }
                            if (previewBitmap.isRecycled()) {
                                saving = false;
                                return;
                            }
                            if (resolver == null) {
                                saving = false;
                                return;
                            }

                            File file = new File(ImageFileUtils.newImagePath());
                            if (storageSandbox) {
                                String imagePath = ImageFileUtils.saveToGallery(resolver, previewBitmap, true);
                                if (imagePath == null) {
                                    saving = false;
                                    showToast(R.string.mlogin_share_save_fail);
                                    return;
                                }
                                saving = false;
                                markSaved(page);
                                showToast(R.string.mlogin_share_save_success);
                                String savedPath = queryFilePath(Uri.parse(imagePath), resolver);
                                if (savedPath == null) {
                                    return;
                                }
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedPath}, null, null);
                                return;
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                            if (ImageFileUtils.saveBitmap(file, previewBitmap, Bitmap.CompressFormat.JPEG, true)) {
                                saving = false;
                                markSaved(page);
                                showToast(R.string.mlogin_share_save_success);
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                            } else {
                                saving = false;
                                showToast(R.string.mlogin_share_save_fail);
                            }
                        } catch (Exception e) {
                            saving = false;
                            showToast(R.string.mlogin_share_save_fail);
                            Logger.error((String) null, e);
                        } finally {
                            if (storageSandbox) {
                                recycleBitmap(previewBitmap);
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Recycles only a live bitmap and swallows any Throwable, so cleanup in finally blocks cannot
     * throw.
     */
    private void recycleBitmap(Bitmap b) {
        try {
            if (b == null) {
                return;
            }
            if (b.isRecycled() == false) {
                b.recycle();
            }
        } catch (Throwable err) {
        }
    }

    /**
     * The button wired to clicker opens the app settings page via AppSettingsNavigator and then
     * dismisses the dialog; the other button has no listener. The wrapper is given the dialog
     * after show so it can drop its listener when the window detaches.
     */
    private void showPermissionDialog() {
        DetachableClickListener clicker = DetachableClickListener.wrap(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The clicked button's label and listener are replaced on the dialog before the
                // fast-click check runs.
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setButton(which, "", (DialogInterface.OnClickListener) null);
                }
                if (ClickUtil.isFastClick()) {
                    return;
                }
                (new AppSettingsNavigator(QRCodeImageShareActivity.this)).open();
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });
        permissionDialog = new AlertDialog.Builder(this, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert)
                .b("轻贴想要使用手机存储权限")
                .a("开启存储权限")
                .b("取消", null)
                .a("去开启", clicker)
                .b();
        permissionDialog.show();
        clicker.attachDetachListener(permissionDialog);
    }

    // 对话框窗口分离后释放被包装的监听器
    static final class DetachableClickListener implements DialogInterface.OnClickListener {

    /**
     * Wraps the listener so that clicks are forwarded only until the dialog window detaches.
     */
    static DetachableClickListener wrap(DialogInterface.OnClickListener listener) {
    return new DetachableClickListener(listener);
}

    /**
     * Set to null when the dialog window detaches, after which the wrapped listener, and the
     * activity it captures, are no longer reachable through this wrapper; onClick then does
     * nothing.
     */
    private DialogInterface.OnClickListener listener;

    private DetachableClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onClick(dialogInterface, i);
        }
    }

    /**
     * Does nothing if the dialog, its window or the decor view's tree observer is null; otherwise
     * it registers the detach callback on that observer.
     */
    void attachDetachListener(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.getWindow() == null) {
            return;
        }
        if (dialog.getWindow().getDecorView().getViewTreeObserver() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            public void onWindowAttached() {

            }

            public void onWindowDetached() {
                listener = null;
            }
        });
    }
}

    /**
     * Rejects a null or empty short link or author, then checks the image URLs. Title, message and
     * avatar are not required.
     */
    private boolean hasInvalidParams() {
        if (shortLinkUrl == null || 1 > shortLinkUrl.length()) {
            return true;
        }
        if (author == null || 1 > author.length()) {
            return true;
        }

        return hasInvalidUrls(imageUrls);
    }

    /**
     * Returns true for a null or empty list, or for any null or empty entry; one bad URL rejects
     * the whole list.
     */
    private boolean hasInvalidUrls(ArrayList<String> imageUrls) {
        if (imageUrls == null || 1 > imageUrls.size()) {
            return true;
        }
        for (String url : imageUrls) {
            if (url == null) {
                return true;
            }
            if (1 > url.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order added here is the order shown and the order in which onShareItemClick looks up
     * positions.
     */
    private void fillShareTargets(List<ShareChannelHolder> targets) {
        if (targets == null) {
            return;
        }
        targets.add(new ShareChannelHolder(ShareChannel.WECHAT_FRIEND));
        targets.add(new ShareChannelHolder(ShareChannel.WECHAT_MOMENTS));
        targets.add(new ShareChannelHolder(ShareChannel.QQ));
        targets.add(new ShareChannelHolder(ShareChannel.QZONE));
    }

    /**
     * Applies only when the list sits in a LinearLayout. For example, a screen 1080 px wide gives
     * a list 351 px tall.
     */
    private void adjustListHeight() {
        View list = findViewById(R.id.mlogin_id_share);
        if (list == null) {
            return;
        }
        ViewGroup.LayoutParams lp = list.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            lp.height = scaleDimen(screenWidth);
            list.setLayoutParams(lp);
        }
    }

    /**
     * Both write and read external storage must be granted; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    private static boolean hasStoragePermission(@NonNull Context context) {
        return ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
                && ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Returns 0 for a null activity; otherwise the default display's width in pixels.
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
     * The cast truncates toward zero, so a width of 1001 gives 325.325, stored as 325.
     */
    private static int scaleDimen(float width) {
        return (int) (0.325F * width);
    }

}
