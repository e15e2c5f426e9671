/*
 * Retrofit interface declaring each backend endpoint as a method that returns an Observable of
 * JSONObject. HttpMethods creates the proxy and wraps every call with schedulers. Paths without a
 * leading slash resolve under BASE_URL. @Body arguments are written by the converter configured
 * there, and @Query values are appended to the URL.
 */
package com.meizu.micrologin.repo;

import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.meizu.micrologin.account.ThirdPartAccountBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpServices {

    @POST("guest/captcha/send")
    Observable<JSONObject> getBindVerifycode(@Body VerifyCodeBean bean);

    @POST("muc/user/captcha/send")
    Observable<JSONObject> getUserBindVerifycode(@Body VerifyCodeBean bean);

    @POST("guest/check/register")
    Observable<JSONObject> checkPhone(@Body VerifyCodeBean bean);

    @POST("guest/register")
    Observable<JSONObject> register(@Body VerifyCodeBean bean);

    @POST("guest/app/login")
    Observable<JSONObject> phoneLogin(@Body VerifyCodeBean bean);

    @POST("guest/pwd/renewal")
    Observable<JSONObject> resetPwd(@Body VerifyCodeBean bean);

    @POST("muc/user/pwd/renewal")
    Observable<JSONObject> changePwd(@Body VerifyCodeBean bean);

    @POST("guest/app/thirdparty/login")
    Observable<JSONObject> login(@Body LoginBean bean);

    @POST("muc/user/mobile/bind")
    Observable<JSONObject> bindPhone(@Body VerifyCodeBean bean);

    @POST("muc/user/mobile/bind/change/verify")
    Observable<JSONObject> verifyOldPhone(@Body VerifyCodeBean bean);

    /**
     * A null uid leaves out the uid parameter rather than sending an empty one.
     */
    @GET("muc/user")
    Observable<JSONObject> getPersonalInfo(@Query("uid")String uid);

    @POST("muc/user/modify")
    Observable<JSONObject> setPersonalInfo(@Body JSONObject json);

    @GET("muc/user/account/security")
    Observable<JSONObject> getBindInfo();

    @POST("muc/user/mobile/bind/change")
    Observable<JSONObject> phoneBindChange(@Body VerifyCodeBean bean);

    @POST("muc/user/thirdpartyuser/bind")
    Observable<JSONObject> changeThirdAccount(@Body ThirdPartAccountBean bean);

    @GET
    Observable<JSONObject> getShareLink(@Url String url, @Query("id") long id, @Query("type") int type, @Query("link") String link);
}
