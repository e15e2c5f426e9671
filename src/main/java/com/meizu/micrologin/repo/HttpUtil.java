/*
 * Holds response code constants, host strings, a disk cache and an OkHttp interceptor that answers
 * from the cache when the device is offline. The interceptor checks connectivity twice: before the
 * request, to decide whether to force the cache, and after it, to choose the Cache-Control header
 * written on the response.
 */
package com.meizu.micrologin.repo;

import android.util.Log;

import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.DeviceUtils;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;

public class HttpUtil {
    public static final int LOGIN_FAIL = 401;
    public static final int SUCESS = 200;
    public static final int UN_BIND_PHONE = 6003;
    public static final int PHONE_ERROR = 7004;
    public static final int UN_REGION = 7005;
    public static final int NO_PWD = 7007;
    public static final String HOST = "http://login.example/member/";
    public static final String UAC_HOST = "http://uac.example/";
    /**
     * Built when the class first loads, so BaseLibProvider.getApplication() must already return
     * the application then; the limit is 1024*1024*100 = 104,857,600 bytes.
     */
    public static Cache cache = new Cache(new File(BaseLibProvider.getApplication().getCacheDir(), "HttpCache"), 1024 * 1024 * 100); // 100M

    /**
     * 60*60*24*7 = 604,800 seconds.
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 7; //缓存的过期时间，单位秒，这里设置为一周
    private static final String HTTP_CACHE_FILE = "HttpCache";//缓存文件的目录名
    private static final String TAG = "HttpUtil";

    public static final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            if (!DeviceUtils.isNetworkAvailable()) {
                // FORCE_CACHE lets OkHttp answer only from the cache; with no cached entry the
                // result is a 504 response, not a network attempt.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                Log.i(TAG, "intercept: no network");
            }
            Response originalResponse = chain.proceed(request);
            if (DeviceUtils.isNetworkAvailable()) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma").build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_SEC)
                        .removeHeader("Pragma")
                        .build();
            }
        }

    };
}
