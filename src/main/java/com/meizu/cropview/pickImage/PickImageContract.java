/*
 * Declares the callbacks the presenter uses to hand loaded image and folder lists to the activity.
 */
package com.meizu.cropview.pickImage;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.cropview.widget.ViewItem;

import java.util.List;

public class PickImageContract {
    interface PickImageView extends BaseView {
        void showImages(List<ViewItem> images);
        void showPaths(List<ViewItem> paths);
    }
}
