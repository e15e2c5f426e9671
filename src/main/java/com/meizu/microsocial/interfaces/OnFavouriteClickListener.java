/*
 * Receives a position and a favourite flag when a favourite control is clicked.
 */
package com.meizu.microsocial.interfaces;

public interface OnFavouriteClickListener {
    void onFavouriteClick(int position, boolean isFavourite);
}
