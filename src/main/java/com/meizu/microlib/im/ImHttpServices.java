/*
 * Retrofit endpoint that fetches the IM login signature as JSON.
 */
package com.meizu.microlib.im;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ImHttpServices {

    @GET("micro-muc/muc/user/im/sign")
    Observable<JSONObject> getLoginToken();

}
