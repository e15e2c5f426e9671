/*
 * Copies the cropview module's layout and view ids into two nested holders, Layout and Id, so code
 * that inflates a screen or looks up a view refers to them through this class.
 */
package com.meizu.cropview;

/**
 * The module's resource ids under the names its classes read them by: each constant is the id
 * that aapt gives the layout or view in R.
 */
public final class CropViewResources {

    /**
     * Each field is named exactly as its layout file, so renaming a layout means renaming the
     * field and its R reference together.
     */
    public static final class Layout {
        public static final int m_cropview_adjust_image_activity = R.layout.m_cropview_adjust_image_activity;
        public static final int m_cropview_edit_image_activity = R.layout.m_cropview_edit_image_activity;
        public static final int m_cropview_fragment_iamge = R.layout.m_cropview_fragment_iamge;
        public static final int m_cropview_item_coordinator_layout = R.layout.m_cropview_item_coordinator_layout;
        public static final int m_cropview_item_photo_path = R.layout.m_cropview_item_photo_path;
    }

    /**
     * View ids, each field named as its id. A new id added to a layout also needs a field here
     * before classes can read it through this holder.
     */
    public static final class Id {
        public static final int adjust = R.id.adjust;
        public static final int best = R.id.best;
        public static final int checkbox = R.id.checkbox;
        public static final int close = R.id.close;
        public static final int crop_view = R.id.crop_view;
        public static final int image = R.id.image;
        public static final int iv = R.id.iv;
        public static final int next = R.id.next;
        public static final int num = R.id.num;
        public static final int one_one = R.id.one_one;
        public static final int origin = R.id.origin;
        public static final int radio = R.id.radio;
        public static final int select_view = R.id.select_view;
        public static final int sixteen_nine = R.id.sixteen_nine;
        public static final int text = R.id.text;
        public static final int three_four = R.id.three_four;
        public static final int title = R.id.title;
        public static final int viewpager = R.id.viewpager;
    }
}
