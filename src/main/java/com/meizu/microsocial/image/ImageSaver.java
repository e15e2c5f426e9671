/*
 * Writes an encoded image stream into the shared MediaStore images collection and returns the new
 * row's content URI as a string, or null. saveImage builds one generated name, used as both title
 * and description, and passes it to insertImage. insertImage inserts the row first, then copies
 * the stream into it. Any exception during this deletes the row.
 */
package com.meizu.microsocial.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.facebook.common.memory.PooledByteBufferInputStream;

import java.io.FileOutputStream;

final class ImageSaver {

    static String saveImage(ContentResolver cr, final PooledByteBufferInputStream source) {
        String name = buildFileName();
        return insertImage(cr, source, name, name);
    }

    private static String buildFileName() {
        // The prefix is followed by a random integer from 0 to 554 and the current time in
        // milliseconds.
        return "microssm_"
                + ((int) (Math.random() * 555)) + '_'
                + System.currentTimeMillis();
    }

    private static String insertImage(ContentResolver cr,
                                      final PooledByteBufferInputStream source,
                                      String title,
                                      String description) {

        // Returns before any row is inserted, so no empty entry is created.
        if (source == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // The MIME type is fixed as JPEG whatever bytes the stream holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url == null) {
                return null;
            }
            ParcelFileDescriptor pfd = cr.openFileDescriptor(url, "w");
            if (pfd == null || pfd.getFileDescriptor() == null) {
                if (pfd != null) {
                    pfd.close();
                }
                return null;
            }
            // Closing this stream also closes the descriptor; the finally block closes it even if
            // a read or write throws.
            FileOutputStream fos = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
            try {
                byte[] buffer = new byte[1024];
                int length = 0;
                // Copies in 1024-byte chunks until read returns -1. The source stream is not
                // closed here.
                while ((length = source.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Removes the half-written row and clears url, so null is returned.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            return url.toString();
        }

        return null;
    }
}
