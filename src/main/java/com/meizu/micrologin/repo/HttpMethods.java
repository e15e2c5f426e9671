/*
 * Singleton client for the account backend. Its constructor builds a Retrofit proxy for
 * HttpServices on a copy of the shared OkHttp client that sends stored login cookies. Each public
 * method calls one endpoint and returns its Observable of JSONObject, with the request run on the
 * RxJava io scheduler and results delivered on the Android main thread. Some methods take a ready
 * bean, while others first build a VerifyCodeBean or ThirdPartAccountBean from their arguments.
 * Nothing is sent until the returned Observable is subscribed.
 */
package com.meizu.micrologin.repo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microlib.util.JsonConverterFactory;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.micrologin.account.ThirdAccountType;
import com.meizu.micrologin.account.ThirdPartAccountBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpMethods {
    /**
     * Base for every relative path in HttpServices. It ends in a slash, which Retrofit requires of
     * a base URL, so a path such as guest/register is appended after its last segment.
     */
    public static final String BASE_URL = "https://guest.example/micro-muc/";
    private HttpServices mHttpServices;

    /**
     * Holder idiom: the JVM initializes this class, and so builds INSTANCE, once and only on the
     * first getInstance call, with no explicit locking.
     */
    private static class SingleTonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private HttpMethods() {
        // newBuilder copies the shared client's settings and keeps its connection pool and
        // dispatcher, while the shared client itself stays without this cookie jar.
        OkHttpClient client = HttpClientSingleton.getInstance().getClient();
        client = client.newBuilder().cookieJar(new CookieJar() {
            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                // Cookies are chosen by request host alone, so every path on one host gets the
                // same set. A null from LoginUtil becomes an empty list, which OkHttp treats as no
                // Cookie header.
                List<Cookie> cookies = LoginUtil.getCookies(httpUrl.host());
                return cookies == null ? new ArrayList<>() : cookies;
            }

            // Cookies set by responses are not kept, so only those LoginUtil already holds for a
            // host are ever sent.
            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookie) {

            }
        }).build();
        // The RxJava2 call adapter lets service methods return Observable. Made with create(), it
        // runs each request on the subscribing thread, which is why every method below adds
        // subscribeOn.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        mHttpServices = retrofit.create(HttpServices.class);
    }

    public Observable<JSONObject> getVerifycode(VerifyCodeBean bean){
        // Same scheduling in every method here: the call runs and is disposed on io threads, and
        // onNext and onError arrive on the main thread so subscribers can touch views.
        return mHttpServices.getBindVerifycode(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getUserVerifycode(VerifyCodeBean bean){
        return mHttpServices.getUserBindVerifycode(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> checkPhone(VerifyCodeBean bean){
        return mHttpServices.checkPhone(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> register(VerifyCodeBean bean){
        return mHttpServices.register(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> phoneLogin(VerifyCodeBean bean){
        return mHttpServices.phoneLogin(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> resetPwd(VerifyCodeBean bean){
        return mHttpServices.resetPwd(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> changePwd(VerifyCodeBean bean){
        return mHttpServices.changePwd(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<JSONObject> login(LoginBean bean){
        return mHttpServices.login(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Builds the body from its arguments, leaving smsType, pwd and token null. The argument order
     * differs from phoneBindChange, which takes code before coerce.
     */
    public Observable<JSONObject> bindPhone(String phone, boolean coerce, String code){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setMobile(phone);
        bean.setCaptcha(code);
        bean.setCoerce(coerce);
        return mHttpServices.bindPhone(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the captcha is set; mobile and the other fields stay null, and coerce stays false.
     */
    public Observable<JSONObject> verifyOldPhone(String code){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setCaptcha(code);
        return mHttpServices.verifyOldPhone(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getPersonalInfo(String uid){
        return mHttpServices.getPersonalInfo(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> setPersonalInfo(JSONObject json){
        return mHttpServices.setPersonalInfo(json)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getBindInfo(){
        return mHttpServices.getBindInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same body as bindPhone but posts it to the change endpoint; here code comes
     * second and coerce last.
     */
    public Observable<JSONObject> phoneBindChange(String phone, String code, boolean coerce){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setCaptcha(code);
        bean.setMobile(phone);
        bean.setCoerce(coerce);
        return mHttpServices.phoneBindChange(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type, code and coerce go into a ThirdPartAccountBean, which is posted to the third-party
     * bind endpoint.
     */
    public Observable<JSONObject> changeThirdAccount(ThirdAccountType type, String code, boolean coerce){
        ThirdPartAccountBean bean = new ThirdPartAccountBean();
        bean.setCode(code);
        bean.setCoerce(coerce);
        bean.setUserType(type);
        return mHttpServices.changeThirdAccount(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getShareLink(long duid, int type, String filename){
        String url = "https://share.example/micro-maker/muc/share/link";
        return mHttpServices.getShareLink(url, duid, type, filename)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
