/*
 * Declares the app's server calls as a Retrofit interface. Retrofit builds the implementation,
 * resolves each relative path against the base URL given at build time, and wraps every response
 * in an RxJava Observable that emits a fastjson JSONObject. Paged list calls take the page as the
 * currentPage query parameter, so page 2 of the task list requests
 * muc/index/task/list?currentPage=2.
 */
package com.meizu.micromaker.repo;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpServices {
    @GET("muc/index/task/list")
    Observable<JSONObject> getTaskList(@Query("currentPage") int currentPage);

    @GET
    Observable<JSONObject> getMyBottomBanner(@Url String url, @Query("keys") String key);

    @GET("muc/index/task/detailList")
    Observable<JSONObject> getArticleList(@Query("currentPage") int currentPage);

    /**
     * The id argument is substituted into the {id} path segment, so id 7 requests
     * muc/index/task/7.
     */
    @GET("muc/index/task/{id}")
    Observable<JSONObject> getTaskDetail(@Path("id") int id);

    @GET("muc/auth/task/list")
    Observable<JSONObject> getRecordArticle(@Query("currentPage") int currentPage);

    @GET("muc/auth/task/settlementList")
    Observable<JSONObject> getEarningList(@Query("currentPage") int currentPage);

    @GET("muc/user/earningList")
    Observable<JSONObject> getExtraList(@Query("currentPage") int currentPage);

    @GET("muc/user/detail")
    Observable<JSONObject> getUserDetail();

    @GET("muc/user/account")
    Observable<JSONObject> getAccountInfo();

    @GET("muc/setting/index")
    Observable<JSONObject> getSystemSetting();

    @FormUrlEncoded
    @POST("muc/user/verify")
    Observable<JSONObject> verifyId(@FieldMap Map<String, String> info);

    @POST("muc/user/extractApply")
    Observable<JSONObject> extract();

    @POST("muc/user/extractApplyAgain")
    Observable<JSONObject> extractAgain(@Query("id") long id);

    @GET("muc/user/myInvitedPage")
    Observable<JSONObject> getMyTeam(@Query("currentPage") int currentPage);

    @GET("muc/user/otherInvitedPage")
    Observable<JSONObject> getOtherInvte(@Query("currentPage") int currentPage);
}
