/*
 * Drives the personal-info screen: it fetches the profile of the user whose id LoginUtil.getUid
 * returns and sends single-field edits (gender, birthdate, nickname, signature, avatar,
 * background) to the server, reporting each result to the view obtained through getView(). Every
 * edit builds a one-key JSONObject and sends it through HttpMethods.setPersonalInfo. The response
 * object carries "code", "msg" and "data": 200 means success, 500111 opens a retry dialog for
 * nickname, signature, avatar and background, and any other code shows "msg". Image edits first
 * copy the picked Uri to a cache jpg on the io scheduler, upload it with UpLoadServices, then post
 * the returned file name as an ordinary field edit. Transport errors are wrapped in ApiException
 * to get a message the view can show.
 */
package com.meizu.microsocial.personalSetting;

import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.microssm.PutStatusCallback;
import com.alibaba.sdk.android.oss.microssm.UpLoadServices;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.FileUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.micrologin.repo.HttpMethods;

public class PersonalInfoPresenter extends BasePresenter<PersonalSettingContract.PersonalInfoView> {

    /**
     * Loads the profile, or sends the user to login instead when no uid is stored; nothing is
     * requested in that case.
     */
    public void loadPersonalInfo() {
        if (TextUtils.isEmpty(LoginUtil.getUid())) {
            // The "sucessAction" extra carries this screen's route, so the login flow can come
            // back here after a successful login.
            ARouter.getInstance().build("/login/loginactivity")
                    .withString("sucessAction", "/microssm/personalinfo")
                    .navigation();
            return;
        }
        // The uid is read again here; the guard above has already rejected an empty one.
        HttpMethods.getInstance().getPersonalInfo(LoginUtil.getUid())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object res) {
                        // The server result is expected to be a fastjson JSONObject;
                        // handleResponse reads its "code", "msg" and "data" keys.
                        handleResponse((JSONObject) res);
                    }

                    private void handleResponse(JSONObject resp) {
                        // getIntValue turns a missing "code" into 0, so a response without a code
                        // is treated as an error and its "msg" is shown.
                        if (resp.getIntValue("code") != 200) {
                            String msg = resp.getString("msg");
                            getView().showError(msg);
                            return;
                        }
                        // "data" is read back as a JSON string and parsed into PersonalInfoBean,
                        // which the view receives whole.
                        PersonalInfoBean bean = JSONObject.parseObject(resp.getString("data"), PersonalInfoBean.class);
                        getView().showInfo(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiException is built from the throwable only to produce a message the
                        // view can display.
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the gender change and, only after the server answers 200, passes the same local value
     * to the view; the response data is not used.
     */
    public void setGender(final int gender) {
        JSONObject param = new JSONObject();
        // The int is sent as a string, for example 1 becomes "1".
        param.put("gender", "" + gender);
        HttpMethods.getInstance().setPersonalInfo(param)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object res) {
                        handleResponse((JSONObject) res);
                    }

                    private void handleResponse(JSONObject resp) {
                        // Unlike nickname and signature, gender has no 500111 branch; every
                        // non-200 code shows the server's "msg".
                        if(resp.getIntValue("code") == 200){
                            getView().setGender(gender);
                            getView().showModifySuccess();
                        } else {
                            getView().showError(resp.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the birthdate as the decimal string of the long, and on code 200 gives the view the
     * same long it sent.
     */
    public void setBirthdate(final long birthDate) {
        JSONObject param = new JSONObject();
        param.put("birthdate", "" + birthDate);
        HttpMethods.getInstance().setPersonalInfo(param)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object res) {
                        handleResponse((JSONObject) res);
                    }

                    private void handleResponse(JSONObject resp) {
                        if(resp.getIntValue("code") == 200){
                            // The view gets the requested value, not a value echoed by the server.
                            getView().setBirthday(birthDate);
                            getView().showModifySuccess();
                        } else {
                            getView().showError(resp.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a nickname change; on success the view is updated with the nickname passed in.
     */
    public void setNickname(final String nickname) {
        JSONObject param = new JSONObject();
        // The empty-string concatenation turns the argument into its String form before it goes
        // into the request.
        param.put("nickname", "" + nickname);
        HttpMethods.getInstance().setPersonalInfo(param)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object res) {
                        handleResponse((JSONObject) res);
                    }

                    private void handleResponse(JSONObject resp) {
                        int code = resp.getIntValue("code");
                        // 200 updates the view, 500111 opens a retry dialog tagged 1, and every
                        // other code shows "msg".
                        switch (code) {
                            case 200:
                                getView().updateNick(nickname);
                                getView().showModifySuccess();
                                break;
                            case 500111:
                                // The first argument of showRetryDialog identifies the field: 1
                                // nickname, 2 signature, 3 avatar, 4 background across this
                                // presenter.
                                getView().showRetryDialog(1,resp.getString("msg"));
                                break;
                             default:
                                 getView().showError(resp.getString("msg"));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a signature change; the same three-way code handling as setNickname, with retry tag 2.
     */
    public void setSignature(final String signature) {

        JSONObject param = new JSONObject();
        // The signature goes in as given, without the string conversion that setNickname applies.
        param.put("signature", signature);
        HttpMethods.getInstance().setPersonalInfo(param)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object res) {
                        handleResponse((JSONObject) res);
                    }

                    private void handleResponse(JSONObject resp) {
                        int code = resp.getIntValue("code");
                        switch (code) {
                            case 200:
                                getView().updateSign(signature);
                                getView().showModifySuccess();
                                break;
                            case 500111:
                                getView().showRetryDialog(2,resp.getString("msg"));
                                break;
                            default:
                                getView().showError(resp.getString("msg"));
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the nickname path, a transport error here is also logged before
                        // the message is shown.
                        Logger.logError(e);
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets a new background image in three stages: copy the Uri to a cache file off the main
     * thread, upload that file, then post the returned name with the "background" key.
     */
    public void uploadBackground(final Uri uri) {

        // The copy runs on the io scheduler and its path is delivered on the main thread, so
        // uploadFile starts from the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String localPath = FileUtil.copyUriToCache(uri, "jpg");
                // Only one value is emitted; the upload chain starts from it.
                e.onNext(localPath);

            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Each emitted cache path starts one upload.
                        uploadFile(s);
                    }

                    // A fresh UpLoadServices and callback are created for every upload; the
                    // callback owns the cache file and deletes it on both outcomes.
                    private void uploadFile(final String filePath) {
                        // The service is given a credentials endpoint and a name string, both
                        // fixed in this call.
                        UpLoadServices services = new UpLoadServices("https://upload.example/micro-un/muc/account/credentials", "mz-micro-common");
                        PutStatusCallback putStatusCallback = new PutStatusCallback() {
                            @Override
                            public void onProgress(int progress) {
                                // Progress is only logged; the view is not told about it.
                                Logger.logDebug("progress:" + progress);
                            }

                            @Override
                            public void onSucess(String filename) {
                                // filename is the stored object's name, which the server then
                                // receives as the new background.
                                Logger.logDebug("filename:" + filename);
                                JSONObject param = new JSONObject();
                                param.put("background", filename);
                                // The cache copy is no longer needed once the upload has
                                // succeeded, so it is deleted before the profile request is sent.
                                FileUtil.deleteFileAsync(filePath);
                                // The background is applied as an ordinary profile edit carrying
                                // the uploaded file name.
                                HttpMethods.getInstance().setPersonalInfo(param)
                                        .subscribe(new Observer<Object>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(Object res) {
                                                handleResponse((JSONObject) res);
                                            }

                                            private void handleResponse(JSONObject resp) {
                                                int code = resp.getIntValue("code");
                                                switch (code) {
                                                    case 200:
                                                        // The view gets the server's "data" value rather
                                                        // than the uploaded file name.
                                                        getView().updateBg(resp.getString("data"));
                                                        getView().showModifySuccess();
                                                        break;
                                                    case 500111:
                                                        // Retry tag 4 marks the background field.
                                                        getView().showRetryDialog(4,resp.getString("msg"));
                                                        break;
                                                    default:
                                                        getView().showError(resp.getString("msg"));
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Logger.logError(e);
                                                ApiException exception = new ApiException(e);
                                                getView().showError(exception.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }

                            @Override
                            public void OnFailure(ClientException clientException, ServiceException serviceException) {
                                // On an upload failure the cache file is removed and the
                                // exceptions are shown through handleUploadError.
                                FileUtil.deleteFileAsync(filePath);
                                handleUploadError(clientException, serviceException);
                            }
                        };
                        // The object name is the current time in milliseconds plus ".jpg", so two
                        // uploads get different names unless they start in the same millisecond.
                        services.asyncPutImage(System.currentTimeMillis() + ".jpg", filePath, putStatusCallback);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(e);
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Same pipeline as uploadBackground, but the file name is posted under "avatar", a 500111
     * reply uses retry tag 3, and a failed copy is shown without logging.
     */
    public void uploadAvatar(final Uri uri) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String localPath = FileUtil.copyUriToCache(uri, "jpg");
                e.onNext(localPath);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        uploadFile(s);
                    }

                    private void uploadFile(final String filePath) {
                        UpLoadServices services = new UpLoadServices("https://upload.example/micro-un/muc/account/credentials", "mz-micro-common");
                        PutStatusCallback putStatusCallback = new PutStatusCallback() {
                            @Override
                            public void onProgress(int progress) {
                                Logger.logDebug("progress:" + progress);
                            }

                            @Override
                            public void onSucess(String filename) {
                                // As for the background, the cache copy is removed on both upload
                                // success and failure.
                                FileUtil.deleteFileAsync(filePath);
                                Logger.logDebug("filename:" + filename);
                                JSONObject param = new JSONObject();
                                // The uploaded object's name becomes the new avatar value.
                                param.put("avatar", filename);
                                HttpMethods.getInstance().setPersonalInfo(param)
                                        .subscribe(new Observer<Object>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(Object res) {
                                                handleResponse((JSONObject) res);
                                            }

                                            private void handleResponse(JSONObject resp) {
                                                int code = resp.getIntValue("code");
                                                switch (code) {
                                                    case 200:
                                                        // As with the background, the view is updated from
                                                        // the response's "data", not from the local file
                                                        // name.
                                                        getView().updateAvatar(resp.getString("data"));
                                                        getView().showModifySuccess();
                                                        break;
                                                    case 500111:
                                                        // Retry tag 3 marks the avatar field.
                                                        getView().showRetryDialog(3,resp.getString("msg"));
                                                        break;
                                                    default:
                                                        getView().showError(resp.getString("msg"));
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Logger.logError(e);
                                                ApiException exception = new ApiException(e);
                                                getView().showError(exception.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }

                            @Override
                            public void OnFailure(ClientException clientException, ServiceException serviceException) {
                                // Same failure path as the background upload: delete the cache
                                // copy, then report through handleUploadError.
                                FileUtil.deleteFileAsync(filePath);
                                handleUploadError(clientException, serviceException);
                            }
                        };
                        // Uses the same millisecond-based object name scheme as the background
                        // upload.
                        services.asyncPutImage(System.currentTimeMillis() + ".jpg", filePath, putStatusCallback);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException exception = new ApiException(e);
                        getView().showError(exception.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * Reports the storage SDK's failure exceptions on the main thread; either or both may be null.
     */
    private void handleUploadError(final ClientException clientException, final ServiceException serviceException) {
        Observable.create(new ObservableOnSubscribe<Exception>() {
            @Override
            public void subscribe(ObservableEmitter<Exception> e) {
                // The client exception is emitted before the service exception, so when both are
                // present the view's showError runs twice, client message first.
                if (null != clientException) {
                    e.onNext(clientException);
                }
                // When both arguments are null nothing is emitted and no error is shown.
                if (null != serviceException) {
                    e.onNext(serviceException);
                }

            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Exception>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Exception exception) {
                        handleException(exception);

                    }

                    // The message comes from whichever exception type matches; for any other type
                    // msg stays null and showError receives null.
                    private void handleException(Exception exception) {
                        String msg = null;
                        if(exception instanceof ClientException){
                            msg = ((ClientException) exception).getMessage();
                        }
                        if(exception instanceof ServiceException){
                            msg = ((ServiceException) exception).getMessage();
                        }
                        // Each exception is shown and then logged.
                        getView().showError(msg);
                        Logger.logError(exception);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only if the emitter or handler throws; the throwable's own
                        // message is shown without ApiException wrapping.
                        getView().showError(e.getMessage());
                        Logger.logError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
