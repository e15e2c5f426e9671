/*
 * Builds one shared OkHttp client, created eagerly when the class loads. The client serves cached
 * responses while the device is offline, adds app identification headers, switches requests
 * between the guest and muc hosts, and lets a single request override its timeouts. The static
 * appMode and appVersion are read by HeaderInterceptor on every request, so setAppMode and
 * setAppVersion affect requests sent after the call. Cookies for each request come from LoginUtil
 * by host.
 */
package com.meizu.microlib.util;

import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientSingleton {

    private final OkHttpClient client;

    /**
     * Assigned in the private constructor, so both are set as soon as INSTANCE is built during
     * class initialisation.
     */
    public static Cache httpCache;
    public static Interceptor cacheInterceptor;

    private static String appMode = "0";
    private static String appVersion = "1.0";

    /**
     * Built in the static initializer, which calls BaseLibProvider.getApplication() for the cache
     * directory, so the application must be available before this class is first used.
     */
    private static final HttpClientSingleton INSTANCE = new HttpClientSingleton();

    public static HttpClientSingleton getInstance() {
        return INSTANCE;
    }

    public static void setAppMode(boolean isDebug) {
        appMode = isDebug ? "1" : "0";
    }

    public static void setAppVersion(String version) {
        // Null or empty versions are ignored, keeping the previous value, initially 1.0.
        if (version != null && version.length() > 0) {
            appVersion = version;
        }
    }

    private HttpClientSingleton() {
        File httpCacheDirectory = new File(BaseLibProvider.getApplication().getCacheDir(), "HttpCache");
        // The disk cache is capped at 100 * 1024 * 1024 = 104857600 bytes.
        httpCache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);

        cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // When offline, the request is rebuilt with FORCE_CACHE so OkHttp answers from the
                // disk cache instead of trying the network.
                if (!DeviceUtils.isNetworkAvailable()) {
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    Logger.log("OkHttpClientSingleInsta", "intercept: no network");
                }

                Response originalResponse = chain.proceed(request);

                if (DeviceUtils.isNetworkAvailable()) {
                    String cacheControl = request.cacheControl().toString();
                    return originalResponse.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // Offline responses accept stale cache entries up to 60 * 60 * 24 * 7 = 604800
                    // seconds, that is seven days.
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        };

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(  new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.log("OkHttpClientSingleInsta", "log: " + message);
            }
        });

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order added (logging, cache, timeout, header), so
        // the logged request is the one before the host is switched and the identification headers
        // are added. The cache interceptor is also a network interceptor, so it rewrites the
        // headers of server responses before the cache stores them.
        client = new OkHttpClient.Builder()
                .cache(httpCache)
                .addInterceptor(logging)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .cookieJar(new CookieJar() {

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Cookies are looked up by host only; a null result becomes an empty list.
                        List<Cookie> cookies = LoginUtil.getCookies(url.host());
                        return cookies != null ? cookies: new ArrayList<Cookie>() ;
                    }
                })
                .build();
    }

    public OkHttpClient getClient(){
        return client;
    }

    final static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            HttpUrl originHttpUrl = chain.request().url();
            // HostRedirector may switch the host first; a null result keeps the original URL
            // unless the server property below overrides it.
            HttpUrl targetHttpUrl = HostRedirector.redirectHost(originHttpUrl);
            // With the system property microssm.server set (e.g. http://127.0.0.1:PORT), every
            // request goes to its scheme, host and port; path and query stay.
            HttpUrl server = HttpUrl.parse(System.getProperty("microssm.server", ""));
            if (server != null) {
                targetHttpUrl = (targetHttpUrl != null ? targetHttpUrl : originHttpUrl).newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            }

            if(targetHttpUrl == null){
                return chain.proceed(chain.request().newBuilder().header("User-Agent", "android_app_microssm")
                   .header("APP_MODE", appMode)
                   .header("ANDROID_APP_VERSION", appVersion)
                    .build());
            }

            return chain.proceed(chain.request().newBuilder().header("User-Agent", "android_app_microssm")
                        .header("APP_MODE", appMode)
                        .header("ANDROID_APP_VERSION", appVersion)
                        .url(targetHttpUrl)
                        .build());
        }
    }

    // Switches between the guest and muc hosts by the second path segment; null keeps the original URL
    final static class HostRedirector {

        public static HttpUrl redirectHost(HttpUrl originHttpUrl){
            HttpUrl targetHttpUrl = null;
            String url = originHttpUrl.host();
            List<String> pathParts = originHttpUrl.pathSegments();

            if(pathParts == null || pathParts.size() < 2){
                return null;
            }

            if( "micro-guest.example".equalsIgnoreCase(url) ){

                if("guest".equalsIgnoreCase(pathParts.get(1))) {
                    //保持不动
                }else if("muc".equalsIgnoreCase(pathParts.get(1))){
                    targetHttpUrl = originHttpUrl.newBuilder().host("micro-muc.example").build();
                }else{
                    //保持不动
                }
                return targetHttpUrl;
            } else if("micro-muc.example".equalsIgnoreCase(url)){
                if( "micro-muc.example".equalsIgnoreCase(pathParts.get(1)) ){
                    //保持不动
                }else if("guest".equalsIgnoreCase(pathParts.get(1))){
                    targetHttpUrl = originHttpUrl.newBuilder().host("micro-guest.example").build();
                }else{
                    //保持不动
                }
                return targetHttpUrl;
            }

            //guest或者muc都没有的直接返回null
            return null;
        }

    }

    final static class TimeoutInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // The optional timeout header is a whole number of seconds that replaces the 15-second
            // connect, read and write defaults for this call only; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            String timeout = request.header("timeout");
            if(timeout != null){
                RealInterceptorChain realChain = (RealInterceptorChain) chain;
                Logger.log("timeout:" + timeout);
                chain = realChain.withConnectTimeout(Integer.parseInt(timeout), TimeUnit.SECONDS)
                        .withReadTimeout(Integer.parseInt(timeout), TimeUnit.SECONDS)
                        .withWriteTimeout(Integer.parseInt(timeout), TimeUnit.SECONDS);

                System.out.println(chain.connection());
            }

            return chain.proceed(request);
        }
    }
}
