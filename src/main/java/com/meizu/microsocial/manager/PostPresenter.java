/*
 * Sends post management requests through ArticleRepository and reports each reply to
 * PostManagerView. loadStatus reads the post's stick and digest flags, while submitOperation and
 * submitAction send a change and forward the reply's code and msg. Request failures are wrapped in
 * ApiException and reported through onOperationResult, where the activity treats code 200 as
 * success.
 */
package com.meizu.microsocial.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.ApiException;
import com.meizu.microsocial.repo.ArticleRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 帖子管理
 */
class PostPresenter extends BasePresenter<PostManagerContract.PostManagerView> {

    /**
     * Calls updateStatus with the operation "status" and reads the isStick and isDigest flags from
     * the reply's data object.
     */
    public void loadStatus(String contentId, String forumId) {
        ArticleRepository.getInstance().updateStatus(contentId, forumId, "status").subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject t) {
                int code = t.getIntValue("code");
                // On a non-200 code the message is shown and both flags are passed as false, so
                // the view still hides its loading dialog and offers the "set" options.
                if (code != 200) {
                    getView().onOperationResult(code, t.getString("msg"));
                    getView().onStatusLoaded(false, false);
                } else {
                    JSONObject data = t.getJSONObject("data");
                    getView().onStatusLoaded(data.getBooleanValue("isStick"), data.getBooleanValue("isDigest"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Turns the failure into the code and message the view expects, and also logs it.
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
                : ArticleRepository.getInstance().setReview(contentId, forumId)).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Passes the reply's code and msg straight through; the activity decides success by
            // code 200.
            @Override
            public void onNext(JSONObject t) {
                getView().onOperationResult(t.getIntValue("code"), t.getString("msg"));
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
     * Moves the post to the section tag whose id is given as a string, reporting the reply like
     * submitOperation.
     */
    public void submitAction(String contentId, String tagId) {
        ArticleRepository.getInstance().moveCircleTag(contentId, tagId).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject t) {
                getView().onOperationResult(t.getIntValue("code"), t.getString("msg"));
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
