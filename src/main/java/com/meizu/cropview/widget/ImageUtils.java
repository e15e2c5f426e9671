/*
 * Static helpers that decode image files at a size suited to the screen, cut and fit bitmaps to a
 * target frame, and write results as JPEG files into a folder under the app's external cache.
 * loadBitmap reads the image bounds first, picks a power-of-two sample size through sampleSizeFor
 * and calculateInSampleSize, decodes, and then rotates by the EXIF angle from readExifRotation.
 * cropBitmap maps a view matrix back to source pixels and hands off to fitBitmap when no matrix is
 * given. saveBitmap and clearAndScanCache share the imageDir folder: saveBitmap writes into it,
 * and clearAndScanCache empties it and asks the media scanner to rescan it.
 */
package com.meizu.cropview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.LruCache;

import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Ends in a slash so a file name can be appended directly; it is resolved once, when the class
     * loads, from the application's external cache directory.
     */
    public static final String imageDir;
    static {
        imageDir = BaseLibProvider.getApplication().getExternalCacheDir().getAbsolutePath() + "/image/";
    }

    public static Bitmap loadBitmap(String filename) {
        Context context = BaseLibProvider.getApplication();
        if (memoryCache == null) {
            // The cache budget is one eighth of the heap limit in bytes; for example, a 256 MB
            // maximum heap gives a 32 MB cache.
            final long maxMemory = Runtime.getRuntime().maxMemory();
            final int cacheSize = (int) (maxMemory / 8);
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Each entry's size is its pixel byte count, so the budget above is measured
                    // in bytes rather than in entries.
                    return getByteCount(key, bitmap);
                }

                protected int getByteCount(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }

        // Entries are keyed by the file path, and a hit skips all decoding.
        if (memoryCache.get(filename) != null) {
            return memoryCache.get(filename);
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opt);
        boolean weLandscape = opt.outWidth >= opt.outHeight;
        Logger.d("w:" + opt.outWidth + ",h;" + opt.outHeight);
        int strechWidth = context.getResources().getDisplayMetrics().widthPixels;
        int strechHeight = context.getResources().getDisplayMetrics().heightPixels;
        // For a landscape image the screen height and width are passed swapped, so the image's
        // long side is measured against the screen's long side.
        opt.inSampleSize = sampleSizeFor(opt, weLandscape ? strechHeight : strechWidth, weLandscape ? strechWidth : strechHeight);

        // The second decode allocates pixels at the reduced size chosen above.
        opt.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(filename, opt);
        int rotate = readExifRotation(filename);
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix
                    , true);
        }
        return photo;
    }

    public static LruCache<String, Bitmap> memoryCache;

    /**
     * Maps the EXIF orientation tag to clockwise degrees (90, 180 or 270). Any other tag value, a
     * missing tag (read as 0) or a file that fails to open yields 0.
     */
    public static int readExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;
        if (null != exif) {
            int which = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (which) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }

        return rotate;
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request,
     * so the decoded size stays no smaller than requested on either side. For example, 4000x3000
     * against 1000x1000 gives halves 2000 and 1500: size 2 passes, size 4 fails, so the result is
     * 2, which decodes to 2000x1500.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Expects opt already filled by a bounds-only decode, since it reads only outWidth and
     * outHeight.
     */
    public static int sampleSizeFor(BitmapFactory.Options opt, int strechWidth, int strechHeight) {
        return calculateInSampleSize(opt.outWidth, opt.outHeight, strechWidth, strechHeight);
    }

    /**
     * Cuts out the part of bitmap that a width by height view shows under matrix, reading only
     * MSCALE_X as a uniform scale. View size divided by scale gives the source size, and the
     * absolute translation divided by scale gives the source offset. For example, scale 2,
     * translation (-100, -50) and a 600x400 view give a 300x200 region at (50, 25), clipped at the
     * right and bottom edges.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Matrix matrix, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (matrix == null)
            return fitBitmap(bitmap, width, height);
        float[] f = new float[9];
        matrix.getValues(f);
        float scale = f[Matrix.MSCALE_X];
        Logger.d("scale11:" + scale + ",w:" + width + ",h" + height);
        int w = (int) (width / scale);
        int h = (int) (height / scale);
        Logger.d("location x:" + f[2] + ",y:" + f[5]);
        int x = (int) Math.abs(f[Matrix.MTRANS_X] / scale);
        int y = (int) Math.abs(f[Matrix.MTRANS_Y] / scale);
        Logger.d("scale:" + scale + ",x:" + x + ",y:" + y + ",w:" + w + ",h" + h);
        Bitmap bm = Bitmap.createBitmap(bitmap, x, y, x + w > bitmap.getWidth() ? (bitmap.getWidth() - x) : w, y + h > bitmap.getHeight() ? (bitmap.getHeight() - y) : h);
        // The cut is downscaled only when both halved sides exceed 3200. For example, 8000x7000
        // gives sample size 2 and is rescaled to 4000x3500, and the unscaled cut is then recycled.
        int sampleSize = calculateInSampleSize(bm.getWidth(), bm.getHeight(), 3200, 3200);
        if(sampleSize != 1) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth() / sampleSize, bm.getHeight() / sampleSize, true);
            bm.recycle();
            bm = newBitmap;
        }

        return bm;
    }

    /**
     * Scales bitmap to cover a w by h frame and centre-crops the overflow; a null bitmap yields a
     * blank ARGB_8888 bitmap of the frame size.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null)
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float dx = (w - bw) / 2;
        float dy = (h - bh) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        float scale;
        // In every branch the chosen scale equals the larger of w/bw and h/bh, which is what makes
        // the scaled image cover the frame on both axes.
        if (bw >= w && bh >= h) {
            scale = Math.max(h * 1.0f / bh, w * 1.0f / bw);
        } else if (bw > w && bh < h) {
            scale = h * 1.0f / bh;
        } else if (bw < w && bh > h) {
            scale = w * 1.0f / bw;
        } else {
            float scale1 = w * 1.0f / bw;
            float scale2 = h * 1.0f / bh;
            if (scale1 > scale2) {
                scale = scale1;
            } else {
                scale = scale2;
            }
        }
        matrix.postScale(scale, scale, w / 2, h / 2);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, false);
        int lx = 0;
        int ly = 0;
        int fw = bitmap.getWidth();
        int fh = bitmap.getHeight();
        // Overflow is trimmed evenly on one axis only, horizontal first. For example, a 300x200
        // bitmap in a 200x200 frame keeps scale 1, so lx is 50 and the result is 200x200.
        if (fw > w) {
            lx = (fw - w) / 2;
        } else if (fh > h) {
            ly = (fh - h) / 2;
        }
        bitmap = Bitmap.createBitmap(bitmap, lx, ly, Math.min(fw, w), Math.min(fh, h));
        return bitmap;
    }

    /**
     * Writes bitmap as a quality-90 JPEG into imageDir and returns the path, or returns null for a
     * null bitmap or a failed write. On success the bitmap is recycled, so callers must not draw
     * it afterwards.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        File file = new File(imageDir);
        // A plain file holding the folder's name is removed so mkdir can create the directory;
        // mkdir creates only this last level.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }

        // Sides under 1000 get one leading zero, so 800x1200 gives "0800-1200"; the current time
        // in milliseconds follows.
        String fillString = (bitmap.getWidth() < 1000 ? "0" : "") + bitmap.getWidth() + "-" + (bitmap.getHeight() < 1000 ? "0" : "") + bitmap.getHeight();
       String filename = imageDir + fillString + "-" + System.currentTimeMillis() + ".jpg";
        File imagefile = new File(filename);
        Logger.d(filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagefile);
            OutputStream os = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            os.close();
            bitmap.recycle();
            return filename;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fos is closed here too, so the file handle is released when compress or flush throws
            // before os.close runs.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Reads only the size of the image behind a content Uri through the application's
     * ContentResolver. It returns options with outWidth and outHeight set, or null if the stream
     * is null or any exception occurs.
     */
    public static BitmapFactory.Options decodeBounds(Uri lastPhotoUri) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        InputStream imageStream;
        try {
            imageStream = BaseLibProvider.getApplication().getContentResolver().openInputStream(lastPhotoUri);
            if (imageStream == null) {
                return null;
            }
            BitmapFactory.decodeStream(imageStream, null, bmOptions);
            imageStream.close();
            return bmOptions;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Deletes the files under imageDir and then asks the media scanner to rescan that path; the
     * completion listener only logs.
     */
    public static void clearAndScanCache() {
        File file = new File(imageDir);

        deleteRecursively(file);

        String[] filePath = {imageDir};
        MediaScannerConnection.scanFile(BaseLibProvider.getApplication(), filePath, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.d("scan finish" + path );
                    }
                }
        );
    }

    /**
     * Removes every file in the tree below file but leaves file itself and all subdirectories in
     * place. A path that is not a directory lists as null and nothing happens.
     */
    public static void deleteRecursively(File file) {
        File[] childFile = file.listFiles();
        if (childFile == null)
            return;
        for (File f : childFile) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            } else {
                f.delete();
            }
        }
    }

    /**
     * True when w/h lies strictly between 0.95 and 1.05; for example, 1000x1040 gives about 0.96.
     * With h equal to 0 the float ratio is infinite or NaN, so the result is false.
     */
    public static boolean isNearSquare(int w, int h) {
        double ratio = (w*1.0f)/h;
        return ratio > .95 && ratio < 1.05;
    }
}
