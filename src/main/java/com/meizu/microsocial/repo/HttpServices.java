/*
 * Retrofit description of the server endpoints used by ArticleRepository; every call returns an
 * Observable of the raw JSON reply, ids travel as query parameters, and postArticle is the only
 * one that sends a body.
 */
package com.meizu.microsocial.repo;

import com.alibaba.fastjson.JSONObject;
import com.meizu.microsocial.data.PostData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpServices {

    /**
     * Posts the serialized PostData as the request body, with an extra timeout:30 header.
     */
    @POST("muc/content/auth/create/v2")
    @Headers({
            "timeout:30"
    })
    Observable<JSONObject> postArticle(
            @Body PostData postData
    );

    /**
     * keys is a comma-separated list, as fetchMisc sends it.
     */
    @GET("guest/misc/list")
    Observable<JSONObject> getMisc(@Query("keys") String keys);

    /**
     * 移动帖子
     */
    @POST("muc/forum/moderator/content/tag/move")
    Observable<JSONObject> updateCircleTag(@Query("contentId")String contentId,
                         /**动态标签id**/@Query("moveToForumTagId")String moveToForumTagId);

    /**
     * 按 options 指定的操作更新帖子状态
     */
    @POST("muc/forum/moderator/content/{options}")
    Observable<JSONObject> updateStatus(@Path("options") String options, @Query("contentId") String contentId,
                      @Query("forumId") String forumId);

    @POST("muc/content/auth/setreview")
    Observable<JSONObject> setReview(@Query("contentId") String contentId, @Query("forumId") String forumId);

}
