package com.meizu.microsocial.ui.photodraweeview;

/**
 * Result of the full-size request of a picture.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
