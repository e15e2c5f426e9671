/*
 * Singleton that wraps the app's Retrofit service for posting, moderation and config calls. The
 * constructor builds one Retrofit instance on the shared OkHttp client with a JSON converter and
 * an RxJava2 adapter, so each HttpServices method returns an Observable of the raw JSONObject
 * reply. The request methods run the call on the io scheduler and deliver results on the Android
 * main thread, leaving the subscription to the caller. fetchMisc instead subscribes itself and
 * hands the config data to a new SystemConfigCache.
 */
package com.meizu.microsocial.repo;

import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microlib.util.JsonConverterFactory;
import com.meizu.microsocial.common.SystemConfigCache;
import com.meizu.microsocial.data.PostData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ArticleRepository {

    private HttpServices services;
    private OkHttpClient client;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private ArticleRepository() {
        client = HttpClientSingleton.getInstance().getClient();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.example/micro-qing/")
                .build();
        services = retrofit.create(HttpServices.class);
    }

    /**
     * The holder class loads, and the constructor runs, on the first getInstance call; class
     * initialization guarantees this happens once even across threads.
     */
    private static class InstanceHolder {
        private static final ArticleRepository INSTANCE = new ArticleRepository();
    }

    public static ArticleRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The returned Observable is cold: nothing is sent until the caller subscribes.
     */
    public Observable<JSONObject> publishArticle(PostData postData) {
        return services.postArticle(postData)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * ctid is sent as the contentId query and tagId as moveToForumTagId.
     */
    public Observable<JSONObject> moveCircleTag(String ctid,String tagId) {
        return services.updateCircleTag(ctid, tagId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新帖子状态，options 为接口路径中的操作名
     */
    public Observable<JSONObject> updateStatus(String contentId, String forumId, String options) {
        // The argument order differs from this method's own: options goes first because it fills
        // the {options} path segment of the endpoint.
        return services.updateStatus(options, contentId, forumId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the post's content id and forum id to the setreview endpoint.
     */
    public Observable<JSONObject> setReview(String contentId, String forumId) {
        return services.setReview(contentId, forumId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Called at start: fetches the app config (scenes, feed ads, image scales) into
     * SystemConfigCache, where the home feed reads it.
     */
    public void preload() {
        fetchMisc();
    }

    /**
     * Requests three config keys in one comma-separated keys query; the reply is handled here and
     * nothing is returned to the caller.
     */
    public void fetchMisc() {
        services.getMisc("appscene,feedad,imgscale")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        JSONObject response = (JSONObject) value;
                        // getIntValue yields 0 when code is absent, so a reply without it is
                        // logged and dropped like any other non-200 reply.
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            Logger.log(response.toString());
                            return;
                        }

                        // A 200 reply with no data object changes nothing.
                        JSONObject data = response.getJSONObject("data");
                        if (data == null) {
                            return;
                        }

                        //更新misc
                        new SystemConfigCache(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures are only logged; there is no retry.
                        Logger.logError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
