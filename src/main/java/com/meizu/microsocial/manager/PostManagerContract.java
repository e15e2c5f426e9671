/*
 * Declares the callbacks PostPresenter uses to report a post's status and the result of each
 * action.
 */
package com.meizu.microsocial.manager;

import com.meizu.baselib.mvp.BaseView;

/**
 * 帖子管理
 */
public class PostManagerContract {
    interface PostManagerView extends BaseView {
        void onStatusLoaded(boolean topStatus, boolean boutique);

        void onOperationResult(int code, String msg);
    }
}
