/*
 * Verifies that the shared HTTP client serves a cached answer when offline. One request goes to
 * the test server and fills the cache; then the server is stopped and the device reports no active
 * network. The same request must still come back as 200 from the cache, with no network response.
 */
package com.meizu.microlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meizu.microssm.AppTestSupport;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The client that every service of the app shares: offline, it answers from its HTTP cache. */
public class OfflineCacheTest extends AppTestSupport {
    @Test
    public void offlineARequestIsAnsweredFromTheCache() throws Exception {
        OkHttpClient client = HttpClientSingleton.getInstance().getClient();
        Request request = new Request.Builder().url("https://api.example/micro-qing/guest/misc/list?keys=appscene").build();
        try (Response online = client.newCall(request).execute()) {
            assertNotNull(online.networkResponse());
            // The body is read in full because OkHttp writes a response to its cache only as the
            // body is consumed.
            online.body().string();
        }
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline; stopping the server alone would
        // only make a network attempt fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        try (Response offline = client.newCall(request).execute()) {
            assertEquals(200, offline.code());
            assertNull(offline.networkResponse());
            assertNotNull(offline.cacheResponse());
        }
    }
}
