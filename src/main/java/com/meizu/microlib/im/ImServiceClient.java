/*
 * Lazily created singleton that builds one Retrofit client for the IM signature endpoint, reusing
 * the shared HTTP client with a JSON converter and an RxJava2 call adapter. loadLoginToken runs
 * the request on the io scheduler and delivers the result on the Android main thread, where
 * ImManager consumes it.
 */
package com.meizu.microlib.im;

import com.alibaba.fastjson.JSONObject;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microlib.util.JsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ImServiceClient {

    /**
     * The holder class is loaded on the first getInstance call, which gives a thread-safe lazy
     * singleton without locking.
     */
    private static class SingletonHolder {
        private static final ImServiceClient instance = new ImServiceClient();
    }

    public static ImServiceClient getInstance() {
        return SingletonHolder.instance;
    }

    private ImHttpServices service;

    private ImServiceClient() {
        service = new Retrofit.Builder()
                .client(HttpClientSingleton.getInstance().getClient())
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://im-sign.example")
                .build()
                .create(ImHttpServices.class);
    }

    public Observable<JSONObject> loadLoginToken() {
        return service.getLoginToken()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
