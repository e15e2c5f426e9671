package com.meizu.microsocial.image;

/**
 * Simple progress callback
 */

public interface ImageProgressCallback {

    /**
     * @param id progress id
     * @param progress progress
     */
    void onProgressChanged(int id, int progress);

    /**
     * The size the image was decoded at; the viewer takes it through onProgressChanged.
     */
    default void onImageSize(int width, int height) {
        onProgressChanged(width, height);
    }
}
