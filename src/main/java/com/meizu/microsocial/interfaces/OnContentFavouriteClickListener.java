/*
 * Receives an item position and a favourite flag for a content favourite click.
 */
package com.meizu.microsocial.interfaces;

public interface OnContentFavouriteClickListener {
    void onContentFavouriteClick(int position, boolean isFavourite);
}
