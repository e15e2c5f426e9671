/*
 * Stores share images and keeps their folders tidy. It can insert a JPEG into the system image
 * store through a ContentResolver, or write a bitmap to a file under a base folder and a hidden
 * subfolder. It can also draw a view into a bitmap. The folder paths start under the public DCIM
 * folder and are moved to the app's external files folder once initDirs succeeds, so initDirs
 * should run before paths are built. deleteOldFiles empties the hidden folder at most once per
 * day, using a timestamp kept both in a static field and in shared preferences.
 */
package com.meizu.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.meizu.microlib.BaseLibProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class ImageFileUtils {
    /**
     * Default location, used until initDirs replaces it with an app-specific path.
     */
    private static String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
            getAbsolutePath() + File.separator + "microssm_share";
    /**
     * Subfolder of baseDir that holds the poster files from getPosterPath; it is the only folder
     * deleteOldFiles empties.
     */
    private static String hiddenDir = baseDir + File.separator + ".microssm";
    /**
     * Set once initDirs has found storage, so later calls return early and the paths are switched
     * only once.
     */
    private static boolean storageReady = false;
    /**
     * Zero means the value has not been loaded yet; shouldClean then reads it from preferences.
     */
    private static long lastDeleteTime = 0;//存放最近一次清理无用文件的时间

    /**
     * The generated name is used as both title and description; returns the new content URI as a
     * string, or null on failure.
     */
    static String saveToGallery(ContentResolver resolver, Bitmap bmp, boolean isRecycle) {
        String name = generateImageName();
        return insertImage(resolver, bmp, name, name, isRecycle);
    }

    /**
     * Inserts the row first to obtain a URI, then opens it for writing and streams the JPEG at
     * quality 90. Returns null for a null or recycled bitmap, a null insert result or a null
     * descriptor.
     */
    private static String insertImage(ContentResolver cr, Bitmap bmp, String title,
                                      String description, boolean isRecycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (url == null) {
                return null;
            }

            ParcelFileDescriptor pfd = cr.openFileDescriptor(url, "w");

            if (pfd == null || pfd.getFileDescriptor() == null) {
                return null;
            }
            // AutoCloseOutputStream closes the descriptor together with the stream, so the close
            // in finally releases both.
            FileOutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);

            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
                // Recycling happens only after compress has finished with the pixels; callers
                // passing true must not touch bmp afterwards.
                if(isRecycle){
                    bmp.recycle();
                }
            } finally {
                os.close();
            }
        } catch (Exception e) {
            // url is non-null here only when the insert succeeded, so a failed write removes its
            // row and the method returns null.
            if (url != null) {
                cr.delete(url, null, null);
            }
            url = null;
        }

        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    private static String generateImageName() {
        long t = System.currentTimeMillis();
        // The random part ranges from 0 to 554, giving names such as "microssm_123_" followed by
        // the current milliseconds.
        String s = "microssm_" + (int) (Math.random() * 555) + "_" + t;
        return s;
    }

    /**
     * Leaves the DCIM defaults in place when ctx is null or external storage is unavailable;
     * storageReady stays false in those cases, so a later call can retry.
     */
    static void initDirs(Context ctx) {
        if (storageReady) {
            return;
        }
        if (ctx == null) {
            return;
        }
        File storage = ctx.getExternalFilesDir(null);
        if (storage == null) {
            return;
        }
        storageReady = true;

        baseDir = storage.getAbsolutePath() + File.separator + "microssm_share";
        hiddenDir = baseDir + File.separator + ".microssm";
    }

    static String getBaseDir() {
        return baseDir;
    }

    /**
     * For example, uid "42" gives hiddenDir/.poster42.jpg; a null uid is concatenated as "null".
     */
    static String getPosterPath(String uid) {
        return hiddenDir + File.separator + ".poster" + uid + ".jpg";
    }

    /**
     * The name is the current milliseconds, so two calls within the same millisecond return the
     * same path.
     */
    static String newImagePath() {
        return getBaseDir() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns 0 when no application is available or no time has been stored yet.
     */
    static long getLastDeleteTime() {
        if (BaseLibProvider.getApplication() == null) {
            return 0;
        }
        SharedPreferences preferences = BaseLibProvider.getApplication().getSharedPreferences("com.meizu.micrologin.account", Context.MODE_PRIVATE);
        if (preferences == null) {
            return 0;
        }
        return preferences.getLong("poster_share_delete", 0);
    }

    static void saveDeleteTime() {
        if (BaseLibProvider.getApplication() == null) {
            return;
        }
        SharedPreferences preferences = BaseLibProvider.getApplication().getSharedPreferences("com.meizu.micrologin.account", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }

        // Records the current time as the moment of the last cleanup.
        editor.putLong("poster_share_delete", System.currentTimeMillis());
        editor.apply();
        editor.commit();
    }

    /**
     * Deletes only regular files that sit directly in the hidden folder, not subfolders. Every
     * Throwable is swallowed. shouldClean stores the new time before anything is deleted, so a
     * failed pass still waits a full day before the next try.
     */
    static void deleteOldFiles() {
        try {
            if (!shouldClean()) {
                return;
            }
            File dir = new File(hiddenDir);
            if (!dir.exists()) {
                return;
            }
            if (!dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();
            if (files == null || 1 > files.length) {
                return;
            }
            for (File f : files) {
                if (f == null) {
                    continue;
                }
                if (f.exists() && f.isFile()) {
                    f.delete();
                }
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Loads the stored time once, then reports true when at least 86,400,000 ms (24 h) have
     * passed. On true it also persists the current time. With nothing stored, the time is 0, so
     * the difference is the whole clock value and cleaning runs. Math.abs makes a stored time that
     * lies in the future count by its distance as well.
     */
    private static boolean shouldClean() {
        if (0 == lastDeleteTime) {
            lastDeleteTime = getLastDeleteTime();
        }
        long diff = Math.abs(System.currentTimeMillis() - lastDeleteTime);
        if (24 * 60 * 60 * 1000 > diff) {
            return false;
        }
        saveDeleteTime();
        lastDeleteTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Uses the view's current size; a view that has not been laid out has zero width or height,
     * and Bitmap.createBitmap throws for that.
     */
    static Bitmap captureView(View target) {
        if (target == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so areas the view leaves undrawn stay transparent.
        Bitmap screenshot = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        canvas.drawColor(Color.TRANSPARENT);
        target.draw(canvas);
        return screenshot;
    }

    /**
     * Returns false for null arguments or a recycled bitmap, and true without writing when the
     * file already exists. The finally block recycles the bitmap when isRecycle is set, including
     * after a write failure or either early return inside the try. The null checks before the try
     * leave the bitmap as it is.
     */
    static boolean saveBitmap(File toSave, Bitmap bmp, Bitmap.CompressFormat format,boolean isRecycle) {
        if (null == toSave) {
            return false;
        }
        if (null == bmp) {
            return false;
        }
        if (null == format) {
            return false;
        }
        if (bmp.isRecycled()) {
            return false;
        }
        try {
            if (!ensureDirs()) {
                return false;
            }
            if (toSave.exists()) {
                return true;
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(toSave));
            try {
                bmp.compress(format, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            return false;
        } finally {
            if(!bmp.isRecycled() && isRecycle){
                bmp.recycle();
            }
        }

        return true;
    }

    /**
     * Creates baseDir and then hiddenDir as needed; returns false as soon as either one cannot be
     * created.
     */
    private static boolean ensureDirs() {
        boolean baseExist = false;
        File base = new File(baseDir);
        if (!base.exists()) {
            baseExist = base.mkdirs();
        } else {
            baseExist = true;
        }
        if (!baseExist) {
            return false;
        }
        boolean hiddenExist = false;
        File hidden = new File(hiddenDir);
        if (!hidden.exists()) {
            hiddenExist = hidden.mkdirs();
        } else {
            hiddenExist = true;
        }
        return hiddenExist;
    }
}
