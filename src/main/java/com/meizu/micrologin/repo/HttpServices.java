package com.meizu.micrologin.repo;

import b.a.n;

import com.alibaba.a.e;
import com.meizu.micrologin.account.ThirdPartAccountBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpServices {

    @POST("guest/captcha/send")
    n<e> getBindVerifycode(@Body VerifyCodeBean bean);

    @POST("muc/user/captcha/send")
    n<e> getUserBindVerifycode(@Body VerifyCodeBean bean);

    @POST("guest/check/register")
    n<e> checkPhone(@Body VerifyCodeBean bean);

    @POST("guest/register")
    n<e> register(@Body VerifyCodeBean bean);

    @POST("guest/app/login")
    n<e> phoneLogin(@Body VerifyCodeBean bean);

    @POST("guest/pwd/renewal")
    n<e> resetPwd(@Body VerifyCodeBean bean);

    @POST("muc/user/pwd/renewal")
    n<e> changePwd(@Body VerifyCodeBean bean);

    @POST("guest/app/thirdparty/login")
    n<e> login(@Body LoginBean bean);

    @POST("muc/user/mobile/bind")
    n<e> bindPhone(@Body VerifyCodeBean bean);

    @POST("muc/user/mobile/bind/change/verify")
    n<e> verifyOldPhone(@Body VerifyCodeBean bean);

    @GET("muc/user")
    n<e> getPersonalInfo(@Query("uid")String uid);

    @POST("muc/user/modify")
    n<e> setPersonalInfo(@Body e json);

    @GET("muc/user/account/security")
    n<e> getBindInfo();

    @POST("muc/user/mobile/bind/change")
    n<e> phoneBindChange(@Body VerifyCodeBean bean);

    @POST("muc/user/thirdpartyuser/bind")
    n<e> changeThirdAccount(@Body ThirdPartAccountBean bean);

    @GET
    n<e> getShareLink(@Url String url, @Query("id") long id, @Query("type") int type, @Query("link") String link);
}
