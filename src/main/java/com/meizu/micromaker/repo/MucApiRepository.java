/*
 * Wraps the Retrofit service in a process-wide singleton and turns each endpoint into a
 * ready-to-use stream: the network call runs on the IO scheduler and results arrive on the Android
 * main thread. Most methods return the Observable, so nothing is sent until the caller subscribes.
 * The two refresh methods subscribe themselves. On a response whose code is 200 they write the
 * data into static fields of FormUtils, and the account refresh also posts it as a sticky EventBus
 * event, so screens read it from there rather than from a return value.
 */
package com.meizu.micromaker.repo;

import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.util.ErrorHandler;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microlib.util.JsonConverterFactory;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.repo.bean.AccountInfoBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MucApiRepository {


    /**
     * Holder idiom: the JVM initialises INSTANCE once, thread-safely, the first time getInstance
     * reads it, with no locking on later calls.
     */
    private static class SingletonHolder {
        private static final MucApiRepository INSTANCE = new MucApiRepository();
    }

    public static MucApiRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpClient httpClient;
    private HttpServices httpServices;

    /**
     * The constructor is private, so getInstance is the only way to obtain the repository, and the
     * OkHttp client comes from the shared HttpClientSingleton.
     */
    private MucApiRepository() {
        httpClient = HttpClientSingleton.getInstance().getClient();
        // The JsonConverterFactory and the RxJava2 call adapter let the interface methods return
        // Observable<JSONObject>, and relative endpoint paths resolve under the app/ base path.
        httpServices = new Retrofit.Builder().client(httpClient)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://service.example/app/")
                .build().create(HttpServices.class);
    }


    /**
     * Every request method below uses the same chain: subscribeOn(io) runs the call off the main
     * thread, unsubscribeOn(io) keeps cancellation of the underlying call off it too, and
     * observeOn(mainThread) lets subscribers touch views in onNext.
     */
    public Observable<JSONObject> requestArticleList(int currentPage) {
        return httpServices.getArticleList(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestTaskList(int currentPage) {
        return httpServices.getTaskList(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestTaskDetail(int id) {
        return httpServices.getTaskDetail(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestRecordArticle(int currentPage) {
        return httpServices.getRecordArticle(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestEarningList(int currentPage) {
        return httpServices.getEarningList(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestExtraList(int currentPage) {
        return httpServices.getExtraList(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each entry of info is sent as a form field of the verify POST.
     */
    public Observable<JSONObject> submitVerify(HashMap info) {
        return httpServices.verifyId(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestUserDetail() {
        return httpServices.getUserDetail()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestAccountInfo() {
        return httpServices.getAccountInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget refresh that subscribes on its own and keeps no Disposable. The result
     * reaches the app only through FormUtils.invalidValue and the sticky AccountInfoBean event,
     * and a failed request leaves both unchanged.
     */
    public void refreshAccountInfo() {
        httpServices.getAccountInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject o) {
                        // getIntValue yields 0 when code is absent, so a response without a code
                        // is ignored like any other non-200 one.
                        int code = o.getIntValue("code");
                        if (code == 200) {
                            AccountInfoBean bean = o.getObject(
                                    "data", AccountInfoBean.class);
                            // Stores the account's verify value in the shared static field before
                            // the event goes out.
                            FormUtils.invalidValue = bean.getVerify();
                            // Hand the fresh account info to the event bus
                            if (EventBus.getDefault().hasSubscriberForEvent(AccountInfoBean.class)) {
                                EventBus.getDefault().removeStickyEvent(AccountInfoBean.class);
                            }
                            // postSticky keeps the bean in EventBus, so subscribers that register
                            // later still receive the latest account info, as do those registered
                            // now.
                            EventBus.getDefault().postSticky(bean);
                        }
                    }
                });
    }

    /**
     * Fetches server settings and copies three numbers into FormUtils. Failures go to ErrorHandler
     * and leave the previous values in place.
     */
    public void refreshSystemSetting() {
        httpServices.getSystemSetting()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handle(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(JSONObject o) {
                        int code = o.getIntValue("code");
                        if (code == 200) {
                            // Keep the server-side settings in global fields
                            JSONObject resultObj = o.getJSONObject("data");
                            // Server keys map to static fields as follows: extractApplyMoney to
                            // maxTextLength, promotionHits to maxLength and shareHits to
                            // minLength. A missing key writes 0.
                            FormUtils.maxTextLength = resultObj.getIntValue("extractApplyMoney");
                            FormUtils.maxLength = resultObj.getIntValue("promotionHits");
                            FormUtils.minLength = resultObj.getIntValue("shareHits");
                        }
                    }
                });
    }

    /**
     * Uses an absolute URL outside the app/ base path with a fixed keys value, so this call
     * reaches a different host path than the other service methods.
     */
    public Observable<JSONObject> requestMyBottomBanner() {
        return httpServices.getMyBottomBanner("https://service.example/content/guest/misc/list",
                "wanzhuantuiguang")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id goes in the query string of the POST rather than in a body.
     */
    public Observable<JSONObject> requestExtractAgain(long id) {
        return httpServices.extractAgain(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestOtherInvited(int currentPage) {
        return httpServices.getOtherInvte(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> requestMyTeam(int currentPage) {
        return httpServices.getMyTeam(currentPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
