package com.meizu.micrologin.repo;

import b.a.a.b.a_2;
import b.a.n;

import com.alibaba.a.e;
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

/**
 * Single entry point for account requests. Every call returns the service stream with the same
 * scheduling already applied, so callers only subscribe.
 */
public class HttpMethods {
    public static final String BASE_URL = "https://guest.example/micro-muc/";
    private HttpServices mHttpServices;

    /**
     * The holder class is initialised on the first getInstance() call, and class initialisation
     * runs only once even under concurrent calls.
     */
    private static class SingleTonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private HttpMethods() {
        OkHttpClient client = HttpClientSingleton.getInstance().getClient();
        // Cookies for each request come only from LoginUtil for the request URL. Cookies set by
        // responses are not stored here.
        client.A().a(new CookieJar() {
            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> cookies = LoginUtil.getCookies(httpUrl.f());
                // OkHttp iterates the returned list, so a missing entry must become an empty list
                // rather than null.
                return cookies == null ? new ArrayList<>() : cookies;
            }

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookie) {

            }
        });
        // Retrofit rejects a base URL without a trailing slash. Relative paths in HttpServices
        // resolve against BASE_URL, keeping its micro-muc segment.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        mHttpServices = retrofit.create(HttpServices.class);
    }

    /**
     * Subscription and unsubscription run on the same scheduler, and results arrive on the one
     * passed to observeOn. The same chain repeats in every method below.
     */
    public n<e> getVerifycode(VerifyCodeBean bean){
        return mHttpServices.getBindVerifycode(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> getUserVerifycode(VerifyCodeBean bean){
        return mHttpServices.getUserBindVerifycode(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> checkPhone(VerifyCodeBean bean){
        return mHttpServices.checkPhone(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> register(VerifyCodeBean bean){
        return mHttpServices.register(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> phoneLogin(VerifyCodeBean bean){
        return mHttpServices.phoneLogin(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> resetPwd(VerifyCodeBean bean){
        return mHttpServices.resetPwd(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> changePwd(VerifyCodeBean bean){
        return mHttpServices.changePwd(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    public n<e> login(LoginBean bean){
        return mHttpServices.login(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());

    }

    /**
     * Only mobile, captcha and coerce are set. smsType, pwd and token stay null.
     */
    public n<e> bindPhone(String phone, boolean coerce, String code){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setMobile(phone);
        bean.setCaptcha(code);
        bean.setCoerce(coerce);
        return mHttpServices.bindPhone(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> verifyOldPhone(String code){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setCaptcha(code);
        return mHttpServices.verifyOldPhone(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> getPersonalInfo(String uid){
        return mHttpServices.getPersonalInfo(uid)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> setPersonalInfo(e json){
        return mHttpServices.setPersonalInfo(json)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> getBindInfo(){
        return mHttpServices.getBindInfo()
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> phoneBindChange(String phone, String code, boolean coerce){
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setCaptcha(code);
        bean.setMobile(phone);
        bean.setCoerce(coerce);
        return mHttpServices.phoneBindChange(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    public n<e> changeThirdAccount(ThirdAccountType type, String code, boolean coerce){
        ThirdPartAccountBean bean = new ThirdPartAccountBean();
        bean.setCode(code);
        bean.setCoerce(coerce);
        bean.setUserType(type);
        return mHttpServices.changeThirdAccount(bean)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

    /**
     * The absolute URL overrides BASE_URL, so this request goes to a different host. duid, type
     * and filename become the id, type and link query parameters.
     */
    public n<e> getShareLink(long duid, int type, String filename){
        String url = "https://share.example/micro-maker/muc/share/link";
        return mHttpServices.getShareLink(url, duid, type, filename)
                .subscribeOn(b.a.i.a_2.b())
                .unsubscribeOn(b.a.i.a_2.b())
                .observeOn(a_2.a());
    }

}
