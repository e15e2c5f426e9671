package com.meizu.microsocial.manager;

import android.text.TextUtils;

import b.a.u;

import com.alibaba.a.e;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.ApiException;
import com.meizu.microsocial.repo.ArticleRepository;

/**
 * 帖子管理
 */
class PostPresenter extends BasePresenter<PostManagerContract.PostManagerView> {

    /**
     * Queries status through updateStatus with the operation "status". On a non-200 code, the view
     * gets the error and then both flags as false, so the status options still appear.
     */
    public void loadStatus(String contentId, String forumId) {
        ArticleRepository.getInstance().updateStatus(contentId, forumId, "status").subscribe(new u<e>() {
            @Override
            public void onSubscribe(b.a.b.b_2 d) {

            }

            @Override
            public void onNext(e t) {
                int code = t.h("code");
                if (code != 200) {
                    getView().onOperationResult(code, t.j("msg"));
                    getView().onStatusLoaded(false, false);
                } else {
                    e data = t.d("data");
                    getView().onStatusLoaded(data.g("isStick"), data.g("isDigest"));
                }
            }

            // Failures are wrapped in ApiException so the view always gets a code and a message,
            // and its loading dialog is closed.
            @Override
            public void onError(Throwable e) {
                ApiException ex = new ApiException(e);
                getView().onOperationResult(ex.getCode(), ex.getErrorMessage());
                Logger.error(ex.getErrorMessage(), e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * @param operate 状态操作，为空时置为预审核
     */
    public void submitOperation(String contentId, String forumId, String operate) {
        (!TextUtils.isEmpty(operate)
                ? ArticleRepository.getInstance().updateStatus(contentId, forumId, operate)
                : ArticleRepository.getInstance().setReview(contentId, forumId)).subscribe(new u<e>() {
            @Override
            public void onSubscribe(b.a.b.b_2 d) {

            }

            @Override
            public void onNext(e t) {
                getView().onOperationResult(t.h("code"), t.j("msg"));
            }

            @Override
            public void onError(Throwable e) {
                ApiException ex = new ApiException(e);
                getView().onOperationResult(ex.getCode(), ex.getErrorMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Moves the post to the tag given by tagId. The response code and message go straight to the
     * view.
     */
    public void submitAction(String contentId, String tagId) {
        ArticleRepository.getInstance().moveCircleTag(contentId, tagId).subscribe(new u<e>() {
            @Override
            public void onSubscribe(b.a.b.b_2 d) {

            }

            @Override
            public void onNext(e t) {
                getView().onOperationResult(t.h("code"), t.j("msg"));
            }

            @Override
            public void onError(Throwable e) {
                ApiException ex = new ApiException(e);
                getView().onOperationResult(ex.getCode(), ex.getErrorMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
