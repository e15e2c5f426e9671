/*
 * Receives a search string, with a separate callback that clears the search.
 */
package com.meizu.microsocial.interfaces;

public interface OnSearchContent {
    void onSearch(String search);

    void clear();
}
