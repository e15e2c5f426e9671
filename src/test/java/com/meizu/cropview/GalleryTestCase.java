package com.meizu.cropview;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.meizu.cropview.widget.ImageUtils;
import com.meizu.cropview.widget.ViewItem;
import com.meizu.microssm.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Shared setup of the crop screens' tests: the device's gallery is Robolectric's MediaStore
 * provider with image files on its storage, and the screens are opened at their routes through
 * ARouter, as the app opens them, and driven as a user would.
 */
public abstract class GalleryTestCase extends AppTestSupport {
    private FakeMediaProvider gallery;

    @Before
    public void deviceGallery() {
        // The host's part: this JVM has none of Fresco's native libraries, and Robolectric's
        // BitmapFactory does not decode into a reused bitmap, so the app's image pipeline runs on
        // Java memory with a plain decoder, and drawees see their window's visibility directly.
        Fresco.shutDown();
        DraweeView.setGlobalLegacyVisibilityHandlingEnabled(true);
        Fresco.initialize(app(), ImagePipelineConfig.newBuilder(app())
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(),
                        quality, image.getRotationAngle()))
                .experiment().setNativeCodeDisabled(true).build());
        gallery = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void resetCropState() {
        gallery.shutdown();
        CropSettings.ratio = 0;
        CropSettings.width = 0;
        CropSettings.height = 0;
        CropSettings.cropInfos.clear();
        ImageUtils.memoryCache = null;
        DraweeView.setGlobalLegacyVisibilityHandlingEnabled(false);
    }

    /** Puts a width x height JPEG into the gallery folder (DCIM or Pictures); newer modified times list first. */
    protected String addImage(String folder, String name, int width, int height, long modified) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor row = app().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /** Navigates to the route as the app does and builds the screen that ARouter started. */
    protected <T extends Activity> T open(Class<T> type, Postcard route) {
        route.navigation();
        Intent intent = nextStarted();
        assertNotNull("nothing started for " + route.getPath(), intent);
        return build(type, intent);
    }

    protected <T extends Activity> T build(Class<T> type, Intent intent) {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Robolectric leaves the window's visibility GONE, which keeps drawees from loading
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The intent the screen started for a result, with its request code, waited for up to 5 s. */
    protected ShadowActivity.IntentForResult startedForResult(Activity screen) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // plain starts (request code -1) are recorded in the same list: they are passed over
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        return next[0];
    }

    /** Runs the main looper (image loads and database answers arrive on it) until the condition holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000; // a slow machine's cold start
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    protected void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid or list row that shows the item whose file (or folder) is given. */
    protected View row(RecyclerView list, String key) throws Exception {
        View[] found = new View[1];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // rebinds what changed
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                ViewItem item = (ViewItem) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter())
                        .getData().get(list.getChildAdapterPosition(child));
                if (key.equals(item.getFileName()) || key.equals(item.getPath())) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected CheckBox checkbox(RecyclerView grid, String file) throws Exception {
        return row(grid, file).findViewById(R.id.checkbox);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static java.util.List<String> files(java.util.List<ViewItem> items) {
        java.util.List<String> files = new java.util.ArrayList<>();
        for (ViewItem item : items) {
            files.add(item.getFileName());
        }
        return files;
    }
}
