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
}
