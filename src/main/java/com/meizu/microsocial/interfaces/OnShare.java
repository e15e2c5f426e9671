/*
 * Receives the data a share uses: plate and content ids, type, names, portrait, preview images,
 * counts, creation time and description.
 */
package com.meizu.microsocial.interfaces;

import java.util.ArrayList;

public interface OnShare {
    void onShare(int plateId, long contentId, int contentType, String plateName, String authorName, String contentPortrait, ArrayList<String> previewImages, int fast, int likes, long createTime, String contentDesc);
}
