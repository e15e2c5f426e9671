/*
 * Declares the single callback the location search presenter uses to hand a page of section rows
 * to the screen.
 */
package com.meizu.microsocial.post.locationsearch;

import com.meizu.baselib.mvp.BaseView;

import java.util.List;

public class LocationSearchContract {

    interface LocationSearchView extends BaseView {
        void showResults(List<PoiSectionEntity> results);
    }

}
