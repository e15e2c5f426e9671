/*
 * A content provider that serves no data; its onCreate works as an app-startup hook. It turns on
 * debug mode from a stored preference or a flag file, stores the application, registers ARouter
 * route indexes before ARouter.init, and starts Fresco with request logging in debug mode or with
 * default settings otherwise. The static getters return what onCreate recorded, so they give null
 * or false until it has run.
 */
package com.meizu.microlib;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.microlib.util.LoginUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BaseLibProvider extends ContentProvider {

    private static boolean debugMode;
    private static Application application;
    /**
     * Built once at class load from the external storage root; only whether the file exists is
     * checked, never its contents.
     */
    private static final String testFlagPath = Environment.getExternalStorageDirectory()
            + File.separator + "microssm.test";//测试flag文件
    private static boolean meizuAccountInstalled;

    @Override
    public boolean onCreate() {
        // The preference is read first, and the file is checked only when the preference is false.
        // Either one runs initModules before ARouter.init below, so ARouter's log and debug
        // switches are already set when init runs.
        if (getContext().getSharedPreferences(
                "com.meizu.micrologin.account", Context.MODE_PRIVATE).getBoolean(
                "debug", false)) {
            initModules();
        } else if (new File(testFlagPath).exists()) {
            //线上测试flag文件
            initModules();
        }

        // getApplication returns null until this line has run.
        application = (Application) getContext().getApplicationContext();
        registerRouteIndex();
        ARouter.init(application);
        // True here whenever either check above ran initModules.
        if (debugMode) {
            Set<RequestListener> listeners = new HashSet<>();
            listeners.add(new RequestLoggingListener());
            ImagePipelineConfig config = ImagePipelineConfig
                    .newBuilder(application)
                    .setRequestListeners(listeners)
                    .build();
            Fresco.initialize(application, config);
            FLog.setMinimumLoggingLevel(2);
        } else {
            Fresco.initialize(getContext());
        }
        // Recorded once at startup; isFlyme returns this cached value and does not check again.
        meizuAccountInstalled = DeviceUtils.isPackageInstalled("com.meizu.account");
        // When the stored isBindPhone flag is not true, the saved cookie value is overwritten with
        // an empty string.
        if (!LoginUtil.getAccountBoolean("isBindPhone")) {
            LoginUtil.puAccountString("cookie", "");
        }
        return false;
    }

    /**
     * ARouter finds the route index classes by scanning the app's dex files, or through lines that
     * its Gradle plugin writes into LogisticsCenter. This build has neither, so each module's index
     * is registered here, before init; an index whose module is not built is skipped.
     */
    private static void registerRouteIndex() {
        String[] index = {"Root$$arouterapi", "Providers$$arouterapi", "Root$$microlib", "Root$$micrologin",
                "Interceptors$$micrologin", "Root$$microssm", "Root$$micromaker", "Root$$cropview"};
        for (String name : index) {
            try {
                Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
                register.setAccessible(true);
                // Example: Root$$microlib becomes
                // com.alibaba.android.arouter.routes.ARouter$$Root$$microlib. A failure for one
                // name is logged and the loop moves on to the next.
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + name);
            } catch (Exception e) {
                // before init, ARouter has no logger to report a missing index with
                Logger.error(e);
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isFlyme() {
        return meizuAccountInstalled;
    }

    /**
     * Passing true runs the same setup as the startup checks. Passing false only clears the flag
     * and leaves the Logger and ARouter switches as they were.
     */
    public static void setDebugMode(boolean debugMode) {
        BaseLibProvider.debugMode = debugMode;

        if (debugMode) {
            initModules();
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Nothing in this class turns these Logger and ARouter switches back off.
     */
    private static void initModules() {
        Logger.Config.logEnabled = true;
        Logger.Config.debugEnabled = true;
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.printStackTrace();
        debugMode = true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] as) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentvalues) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] as, @Nullable String s,
                        @Nullable String[] as1, @Nullable String s1) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentvalues, @Nullable String s,
                      @Nullable String[] as) {
        return 0;
    }
}
