/*
 * Declares the callbacks PostPresenter sends back to the post screen: an uploaded image URL,
 * upload errors, nearby places and the outcome of publishing.
 */
package com.meizu.microsocial.post;

import com.amap.api.services.core.PoiItem;
import com.meizu.baselib.mvp.BaseView;

import java.util.List;

public class PostContract {

    interface PostView extends BaseView {
        void showUploadedImage(String url);

        void showError(int code,String errmsg);

        void showPoiResults(List<PoiItem> poiItem);

        void showPostSuccess();

        void showFailure(String s);
    }

}
