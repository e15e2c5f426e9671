/*
 * Shows a full-screen, swipeable viewer for a list of image URLs that arrives by route together
 * with a start index. A ViewPager holds one inflated page per URL and fades in on open. A spinner
 * follows the current page: the ImageCallback methods, driven by ImageLevelDrawable levels, share
 * currentPosition, pageIdle and loadedPositions with the page-change listener to decide when it
 * shows. A long click offers a save option, which fetches the encoded bytes through Fresco, writes
 * them with ImageSaver and reports back through saveImage.
 */
package com.meizu.microsocial.image;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.microlib.base.CommonActivity;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.common.DialogClickWrapper;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.ImageViewerLongClickListener;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.Action;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.ui.photodraweeview.DragCloseListener;
import com.meizu.microssm.R;

import flyme.support.v7.app.ShowAtBottomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

@Route(path = "/microssm/image_viewer")
public class ImageViewerActivity extends CommonActivity implements ImageCallback, ImageViewerLongClickListener,
        DragCloseListener {

    /**
     * Static, so it is shared by every instance; 0 means not yet queried, and onCreate fills it
     * once.
     */
    private static int maxTextureSize = 0;
    /**
     * Filled from the "image_list" extra by ARouter's inject call in onCreate, so it is null
     * before that call.
     */
    @Autowired(name = "image_list")
    public ArrayList<String> imageList;
    @Autowired(name = "image_index")
    public int imageIndex;
    private View photoRoot;
    private View moreLayout;
    private ProgressBar loadingProgress;
    private ImagePagerAdapter pagerAdapter;
    private boolean exiting;
    private TaskHandle pendingLoadTask;
    private LoadingDialog progressDialog;
    private TaskHandle saveTask;
    private ShowAtBottomAlertDialog optionsDialog;
    private DataSource<CloseableReference<PooledByteBuffer>> dataSource;
    private int currentPosition;
    /**
     * Positions whose drawable reached the final level. The list is never cleared, so a finished
     * page never shows the spinner again.
     */
    private List<Integer> loadedPositions = new ArrayList<>();
    /**
     * False from the start of a drag until the pager settles; progress reports that arrive
     * meanwhile are dropped.
     */
    private boolean pageIdle = true;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    private ValueAnimator fadeAnimator;

    /**
     * Holds source URLs, not file paths, so that a second save of the same image only shows a
     * toast.
     */
    private List<String> savedPaths = new ArrayList<String>();

    private void showSavingDialog() {
        // Dismisses any earlier dialog first, so at most one saving dialog is referenced.
        dismissSavingDialog();
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(R.string.microssm_saving);
        progressDialog.show();
    }

    private void dismissSavingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        // Guards against repeated back presses, so finish and the exit transition run once.
        if (exiting) {
            return;
        }
        exiting = true;
        exitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pendingLoadTask != null) {
            pendingLoadTask.dispose();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (saveTask != null) {
            saveTask.dispose();
        }
        dismissSavingDialog();
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        // Cancels a fetch that is still in flight; a finished fetch has already delivered its
        // result.
        if (dataSource != null && !dataSource.isFinished()) {
            dataSource.close();
        }
        moreLayout = null;
        pendingLoadTask = null;
        saveTask = null;
        dataSource = null;
        fadeAnimator = null;
    }

    @Override
    public void onLongClick(int position) {
        showSaveOptions(position);
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        if (photoRoot != null) {
            // Maps alpha 0..1 to a black background's alpha of 0..255; for example 0.5 gives
            // (int)127.5 = 127.
            photoRoot.setBackgroundColor(Color.argb((int) (255 * alpha), 0, 0, 0));
        }
    }

    @Override
    public void onDismiss() {
        exitActivity();
    }

    private void startFadeAnimation() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Runs 0..255 over 220 ms; each tick rescales the pager, sets its alpha and sets the
        // background alpha from the same value.
        fadeAnimator = ValueAnimator.ofInt(0, 255);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (1.0f * (Integer) animation.getAnimatedValue()) / 255;
                if (viewPager != null) {
                    // Grows from 0.95 to 1; at value 51 the fraction is 0.2, giving 0.96. At 255
                    // the sum is just above 1, so min caps it.
                    float scale = Math.min(1.0f, 0.95f + 0.050000012f * fraction);
                    viewPager.setScaleX(scale);
                    viewPager.setScaleY(scale);
                }
                if (viewPager != null) {
                    viewPager.setAlpha(fraction);
                }
                if (photoRoot != null) {
                    photoRoot.setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 0, 0, 0));
                }
            }
        });
        fadeAnimator.setDuration(220);
        fadeAnimator.start();
    }

    private void exitActivity() {
        finish();
        // 0 means no enter animation for the screen that is revealed.
        overridePendingTransition(0, R.anim.microssm_anim_activity_exit);
    }

    private static boolean hasStoragePermission(@NonNull Context context) {
        // Both permissions are required; if either is missing, the save menu is not offered.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void makeTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // On Lollipop and later the content is laid out behind transparent status and navigation
        // bars; KitKat gets translucent bars, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's own dimension by name, in the "android" package.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void applyNavigationBarPadding() {
        if (moreLayout == null) {
            return;
        }
        int navigationBarHeight = getNavigationBarHeight();
        // Bottom padding keeps the layout above the navigation bar, which the translucent window
        // lets the content draw under.
        moreLayout.setPadding(0, 0, 0, navigationBarHeight);
    }

    @Override
    public void onSizeChanged(int position, int max) {
        // A spinner is shown only when three things hold: the pager is idle, the report is for the
        // visible page, and that page has not finished yet.
        if (!pageIdle) {
            return;
        }
        if (currentPosition != position) {
            return;
        }
        // already loaded
        if (loadedPositions != null && loadedPositions.contains(position)) {
            return;
        }
        showProgress();
    }

    @Override
    public void onPageSelected2(int position) {
        // Records completion for any position, even one off screen, so that selecting it later
        // skips the spinner.
        if (loadedPositions != null && !loadedPositions.contains(position)) {
            loadedPositions.add(position);
        }
        if (currentPosition != position) {
            return;
        }
        hideProgress();
    }

    private void showProgress() {
        // Returns early when the spinner is missing or already visible.
        if (loadingProgress == null || loadingProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (loadingProgress == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the spinner's layout space.
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    public static int getMaxTextureSize() {
        int maxSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maxSize = queryEglMaxTextureSize();
        } else {
            maxSize = queryGlMaxTextureSize();
        }
        // A zero from either query falls back to 2048.
        if (maxSize == 0) {
            maxSize = 2048;
        }
        return maxSize;
    }

    private static int queryGlMaxTextureSize() {
        int[] maxSize = new int[1];
        // Reads the GL_MAX_TEXTURE_SIZE limit into a one-element output array.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    // Largest pbuffer width over all EGL configs, at least 2048; 0 on failure.
    public static int queryEglMaxTextureSize() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] vers = new int[2];
            egl.eglInitialize(dpy, vers);

            int[] numConfig = new int[1];
            // The first call, with a null array, only fills in the count, so that the second call
            // can fill a right-sized array.
            egl.eglGetConfigs(dpy, null, 0, numConfig);
            EGLConfig[] allconfig = new EGLConfig[numConfig[0]];
            egl.eglGetConfigs(dpy, allconfig, numConfig[0], numConfig);

            int[] value = new int[1];
            int maxSize = 0;
            for (int i = 0; i < numConfig[0]; i++) {
                egl.eglGetConfigAttrib(dpy, allconfig[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                if (maxSize < value[0]) {
                    maxSize = value[0];
                }
            }
            // The display is terminated before returning the maximum found.
            egl.eglTerminate(dpy);
            return Math.max(maxSize, 2048);
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags apply to the first layout.
        makeTranslucent(this);
        // Must come before imageList and imageIndex are read.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.microssm_image_viewer_layout);
        if (1 > maxTextureSize) {
            maxTextureSize = getMaxTextureSize();
        }
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        photoRoot = findViewById(R.id.microssm_id_photo_root);
        moreLayout = findViewById(R.id.microssm_id_more_layout);

        // With no images the layout stays up, but no adapter or listener is set.
        if (imageList == null || 1 > imageList.size()) {
            return;
        }
        // An out-of-range index falls back to the first page; for example, index 5 with 3 images
        // becomes 0.
        if (imageIndex < 0 || imageIndex >= imageList.size()) {
            imageIndex = 0;
        }

        if (!hasStoragePermission(this)) {
            // Asked for only when the viewer opens; until both permissions are granted,
            // showSaveOptions returns without offering the save menu.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 666);
        }

        // Shown before any page reports, since nothing is loaded yet.
        showProgress();
        ScrollingPagerIndicator indicator = (ScrollingPagerIndicator) findViewById(R.id.microssm_id_indicator);
        viewPager = (ViewPager) findViewById(R.id.microssm_id_pager);
        applyNavigationBarPadding();

        pagerAdapter = new ImagePagerAdapter(buildPageItems(imageList), this, this,
                this, imageList.size());
        // Hands the cached texture limit to the adapter.
        pagerAdapter.setMaxBitmapSize(maxTextureSize);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before the spinner check, so that later progress reports compare against
                // the new page.
                currentPosition = position;
                // not loaded yet
                if (loadedPositions != null && !loadedPositions.contains(position)) {
                    showProgress();
                }
                if (pagerAdapter != null) {
                    // Asks the adapter to load the newly selected page again.
                    pagerAdapter.retryLoad(currentPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    // Dragging hides the spinner and mutes progress reports until the pager
                    // settles. The spinner then stays hidden until the next progress report for
                    // the current page.
                    pageIdle = false;
                    hideProgress();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageIdle = true;
                }
            }
        };
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.microssm_page_margin));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is added before the adapter and before setCurrentItem, so it sees the
        // initial selection.
        viewPager.setAdapter(pagerAdapter);
        startFadeAnimation();

        // A single image needs no page indicator.
        if (2 > imageList.size()) {
            currentPosition = 0;
            viewPager.setCurrentItem(0);
            indicator.setVisibility(View.INVISIBLE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        // Resets the indicator before attaching it, then sets one dot per image.
        indicator.reset();
        indicator.attachToPager(viewPager);
        indicator.setDotCount(imageList.size());
        currentPosition = imageIndex;
        viewPager.setCurrentItem(currentPosition);
        // Index 0 is skipped, since the indicator gets no explicit position for the first page.
        if (imageIndex != 0) {
            indicator.setCurrentPosition(imageIndex);
        }
    }

    private List<ImagePagerAdapter.ImageItem> buildPageItems(ArrayList<String> imageList) {
        // Inflates every page up front with no parent; for example, 3 URLs give 3 views and 3
        // items, in list order.
        List<ImagePagerAdapter.ImageItem> items = new ArrayList<>();
        if (imageList == null || 1 > imageList.size()) {
            return items;
        }
        for (int i = 0; i < imageList.size(); i++) {
            String url = imageList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.microssm_image_viewer_item_layout,
                    null, false);

            ImagePagerAdapter.ImageItem item = ImagePagerAdapter.ImageItem.create()
                    .setUrl(url)
                    .setView(view);
            items.add(item);
        }
        return items;
    }

    private void saveImage(final boolean success, final String path, final String savedPath) {
        // Reports the outcome of a save: any earlier pending report is disposed, and the new one
        // runs through RxTasks.runAction.
        if (saveTask != null) {
            saveTask.dispose();
        }
        saveTask = RxTasks.runAction(new Action() {

            @Override
            public void perform() {
                dismissSavingDialog();
                // Only a success remembers the URL, so a failed save can be retried.
                if (success && path != null) {
                    if (!savedPaths.contains(path)) savedPaths.add(path);
                }
                if (savedPath != null) {
                    // Scans the written file, so that it is indexed by the media store.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedPath}, null, null);
                }
                int tip = success ? R.string.microssm_save_success : R.string.microssm_save_error;
                Toast.makeText(ImageViewerActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void downloadImage(final String url) {
        // An earlier unfinished fetch is closed, so only the latest save request stays active.
        if (dataSource != null && !dataSource.isFinished()) {
            dataSource.close();
            dataSource = null;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url)).build();
        // Fetches the encoded bytes rather than a decoded bitmap, so the saved file gets the bytes
        // the pipeline delivers.
        dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, null);
        if (dataSource == null) {
            saveImage(false, url, null);
            return;
        }
        final ContentResolver resolver = getContentResolver();
        // With CallerThreadExecutor the callbacks run on whichever thread delivers the result, so
        // the file is written there.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (dataSource == null) {
                    saveImage(false, url, null);
                    return;
                }
                CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                if (result == null) {
                    saveImage(false, url, null);
                    return;
                }
                PooledByteBufferInputStream inputStream = null;
                try {
                    inputStream = new PooledByteBufferInputStream(result.get());
                    String resultUri = ImageSaver.saveImage(resolver, inputStream);
                    if (resultUri != null) {
                        saveImage(true, url, getPathFromUri(Uri.parse(resultUri), resolver));
                    } else {
                        saveImage(false, url, null);
                    }
                } catch (Exception e) {
                    saveImage(false, url, null);
                } finally {
                    // Releases the pooled buffer reference and the stream on both the success and
                    // the failure path.
                    CloseableReference.closeSafely(result);
                    Closeables.closeQuietly(inputStream);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                saveImage(false, url, null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    private String getPathFromUri(Uri uri, ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Reads the DATA column from the first row of the query result. An empty result makes
            // getString throw, and the catch then returns null.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = resolver.query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            int column_index  = cursor.getColumnIndex(proj[0]);
            String fullPath = cursor.getString(column_index);
            // Closed early on success; the finally block closes the cursor only if it is still
            // open.
            cursor.close();
            return fullPath;
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void showSaveOptions(int position) {
        // Every guard returns silently: when login is needed, when permission is missing, when the
        // list is empty, when the position is out of range, or when the URL is empty.
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (!hasStoragePermission(this)) {
            return;
        }
        if (imageList == null || 1 > imageList.size()) {
            return;
        }
        if (position < 0 || position >= imageList.size()) {
            return;
        }
        final String url = imageList.get(position);
        if (url == null || 1 > url.length()) {
            return;
        }

        ColorStateList[] menuTextColors = new ColorStateList[]{
                getResources().getColorStateList(R.color.microssm_black_color_191919)
        };
        CharSequence[] options = new CharSequence[]{
                getResources().getString(R.string.microssm_save_image)
        };

        DialogClickWrapper listener = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }
                if (which == 0) {
                    // Option 0 is the only entry. A URL that was already saved gets a toast
                    // instead of a second download.
                    if (savedPaths != null && savedPaths.contains(url)) {
                        Toast.makeText(ImageViewerActivity.this, R.string.microssm_saved, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showSavingDialog();
                    downloadImage(url);
                }
            }
        });
        // Any dialog still showing is dismissed before a new one is built.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }

        optionsDialog = new ShowAtBottomAlertDialog.a_2(this)
                .b(options, listener, true, menuTextColors)
                .d();
        optionsDialog.show();
        listener.attachDetachGuard(optionsDialog);
    }
}
