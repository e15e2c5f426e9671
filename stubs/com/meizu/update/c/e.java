// Stand-in for the vendor app-update SDK (com.meizu.update): check, download and install, against the stand-in server.
package com.meizu.update.c;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.update.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The update service is the stand-in server named by the system property microssm.server
 * (GET update/check, update/download); with none set or reachable, a call reports status 1.
 * Network work runs on a background thread, callbacks on the main thread.
 */
public class e {

    /** Asks whether a newer version of this app exists. */
    public static void a(Context context, final a_2 callback) {
        final String query;
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            query = "update/check?package=" + URLEncoder.encode(p.packageName, "UTF-8") + "&version=" + p.versionCode;
        } catch (PackageManager.NameNotFoundException | IOException ex) {
            callback.a(1, new UpdateInfo());
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                final UpdateInfo info = new UpdateInfo();
                int status = 1;
                try {
                    JSONObject data = JSON.parseObject(new String(get(query), "UTF-8")).getJSONObject("data");
                    info.mExistsUpdate = data.getBooleanValue("existsUpdate");
                    info.mVersionName = data.getString("versionName");
                    info.mVersionDesc = data.getString("desc");
                    info.mSilentUpgrade = data.getIntValue("silent");
                    status = 0;
                } catch (IOException | RuntimeException ex) {
                    // status stays 1: no update service answered
                }
                final int result = status;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result, info);
                    }
                });
            }
        });
    }

    /** Downloads the package of the update into the cache directory. */
    public static void a(final Context context, final UpdateInfo info, final b_2 callback) {
        background(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    byte[] apk = get("update/download?package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                            + "&versionName=" + URLEncoder.encode(info.mVersionName, "UTF-8"));
                    File file = new File(new File(context.getCacheDir(), "update"), context.getPackageName() + "-" + info.mVersionName + ".apk");
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(apk);
                    }
                    path = file.getPath();
                } catch (IOException | RuntimeException ex) {
                    // path stays null: the download failed
                }
                final String apkPath = path;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(apkPath != null ? 0 : 1, apkPath);
                    }
                });
            }
        });
    }

    /** Hands the downloaded package to the system installer. */
    public static void a(Context context, UpdateInfo info, String apkPath, c_2 callback) {
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(install);
            callback.a(0);
        } catch (RuntimeException ex) {
            callback.a(1);
        }
    }

    private static byte[] get(String pathAndQuery) throws IOException {
        String server = System.getProperty("microssm.server");
        if (server == null) {
            throw new IOException("no update service: microssm.server is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + pathAndQuery).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static void background(Runnable work) {
        new Thread(work, "update-check").start();
    }

    private static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
