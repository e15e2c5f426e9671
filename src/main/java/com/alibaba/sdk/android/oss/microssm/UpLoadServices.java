/*
 * Each asyncPutImage call builds a new OSS client with its own credential provider, which calls
 * fetchToken on the SDK's thread when it needs a token. The SDK's progress and completion
 * callbacks are then posted through the main-looper handler to the caller's PutStatusCallback.
 */
package com.alibaba.sdk.android.oss.microssm;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.HttpClientSingleton;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads images to OSS. The temporary credentials come from the app's credentials URL (through
 * the app's client, so with the login cookie); each image is put as one object and reported
 * through a PutStatusCallback on the main thread: progress in percent, then the object's URL, or
 * the client or service error. The OSS endpoint follows the setting microssm.server when it is set.
 */
public class UpLoadServices {

    private static final String CREDENTIALS_URL = "https://upload.example/micro-un/muc/account/credentials";
    private static final String BUCKET = "mz-micro-common";
    private static final String ENDPOINT = "https://upload.example";

    private final String credentialsUrl;
    private final String bucket;
    /**
     * Bound to the main looper because the SDK calls progress and completion on its own threads,
     * and every callback is posted through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Uses the default credentials URL and bucket; the second constructor lets a caller point at
     * another pair.
     */
    public UpLoadServices() {
        this(CREDENTIALS_URL, BUCKET);
    }

    public UpLoadServices(String credentialsUrl, String bucket) {
        this.credentialsUrl = credentialsUrl;
        this.bucket = bucket;
    }

    /**
     * Returns at once. The client and provider are new for each call, so each upload starts with
     * no cached token and fetches its own.
     */
    public void asyncPutImage(String objectName, String localPath, final PutStatusCallback callback) {
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access puts the bucket in the URL path, so the endpoint's host name is used
        // as given.
        conf.setPathStyleAccessEnable(true);
        // With no retries, a failed request is reported on its first failure instead of being sent
        // again.
        conf.setMaxErrorRetry(0);
        // The property is read on each call, so setting microssm.server affects the next upload
        // without rebuilding this object.
        String endpoint = System.getProperty("microssm.server", ENDPOINT);
        final OSSClient oss = new OSSClient(BaseLibProvider.getApplication(), endpoint, new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                // Runs on the SDK's worker thread, so fetchToken can block on the network here.
                return fetchToken();
            }
        }, conf);
        PutObjectRequest put = new PutObjectRequest(bucket, objectName, localPath);
        // current and total are longs, so the percent does not overflow for large files: 3145728
        // of 4194304 bytes gives 3145728*100/4194304 = 75. A total of 0 reports 100 instead of
        // dividing by zero.
        put.setProgressCallback((request, current, total) ->
                main.post(() -> callback.onProgress(total > 0 ? (int) (current * 100 / total) : 100)));
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built on the SDK thread from the bucket and object name, then only
                // the string is posted to the main thread.
                String url = oss.presignPublicObjectURL(bucket, objectName);
                main.post(() -> callback.onSucess(url));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                main.post(() -> callback.OnFailure(clientException, serviceException));
            }
        });
    }

    /** data: {AccessKeyId, AccessKeySecret, SecurityToken, Expiration}. */
    private OSSFederationToken fetchToken() throws ClientException {
        // A blocking call through the app's shared HTTP client; try-with-resources closes the
        // response on every path, including the throws below.
        try (Response response = HttpClientSingleton.getInstance().getClient()
                .newCall(new Request.Builder().url(HttpUrl.get(credentialsUrl)).build()).execute()) {
            JSONObject body = JSON.parseObject(response.body().string());
            JSONObject data = body.getJSONObject("data");
            // A non-200 code or a missing data object both fail with the server's msg: code 401
            // with msg expired gives the message "credentials: expired".
            if (body.getIntValue("code") != 200 || data == null) {
                throw new ClientException("credentials: " + body.getString("msg"));
            }
            // The SDK compares the expiration string with the clock to decide when this provider
            // must be called again.
            return new OSSFederationToken(data.getString("AccessKeyId"), data.getString("AccessKeySecret"),
                    data.getString("SecurityToken"), data.getString("Expiration"));
        } catch (Exception e) {
            // ClientException passes through unchanged and anything else, such as an IOException
            // or a parse error, is wrapped, because getFederationToken may only throw
            // ClientException.
            throw e instanceof ClientException ? (ClientException) e : new ClientException(e);
        }
    }
}
