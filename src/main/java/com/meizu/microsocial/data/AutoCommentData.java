/*
 * Wraps a list of strings; getData returns the same list reference the constructor received.
 */
package com.meizu.microsocial.data;

import java.util.List;

public class AutoCommentData {
    private List<String> mData;

    public AutoCommentData(List<String> list) {
        mData = list;
    }

    public List<String> getData() {
        return mData;
    }
}
