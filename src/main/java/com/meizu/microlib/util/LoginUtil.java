/*
 * Keeps the logged-in account in one private SharedPreferences file plus static caches.
 * puAccountString with the cookie key reads a JSON cookie array, storing the user-info fields and
 * the session cookie JSON, and an empty value logs out by clearing the file. getCookies rebuilds
 * OkHttp cookies from that stored session cookie and retargets them at the requested host; getUid
 * and isLogin derive login state from the stored uid. Cookie writes and reads lock
 * LoginUtil.class. Login screens register through addAcitivity so loginSucess can post a
 * StatusEvent, route onward and finish them.
 */
package com.meizu.microlib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class LoginUtil {

    public static final String IS_BIND_PHONE = "isBindPhone"; //是否绑定手机的key值

    public static final String MICROSSM_AVATAR = "avatar"; //MicroSsum头像key值

    public static final String MICROSSM_ACCOUNT = "account"; //MicroSsum账号key值

    public static final String ACCOUNT_PRE = "com.meizu.micrologin.account";//SharedPreferences 文件名

    private static final String MICROSSM_UID = "uid"; //MicroSsum UID

    private static final String MICROSSM_COOKIE = "MEIZUMICROUNIONESESSIONID"; //cookie的key值
    public static final String COOKIE_KEY = "cookie"; //cookie的key值

    public static final String MICROSSM_NICKNAME = "nickname"; //MicroSsum昵称key值

    /**
     * Set when a user-info cookie is saved and read by ApiException on a 401; the logout branch
     * does not reset it.
     */
    public static long lastUid = -1; //暂存uid

    /**
     * Weak references let registered activities be collected; clearActivity skips those already
     * gone.
     */
    private static List<WeakReference<Activity>> mActivityList; //记录未关闭的登录类activity弱引用列表

    /**
     * Lazily rebuilt by getCookies; set to null whenever the cookie key is written so the next
     * read reloads from preferences.
     */
    private static List<Cookie> mCookies; //记录cookie的缓存
    /**
     * Caches the stored uid; -1 means not loaded or logged out.
     */
    private static long mUid = -1; //记录uid

    /**
     * Routes used after login fails or succeeds; if building or navigating to them throws, the
     * home route is used instead.
     */
    public static String LOGIN_FAIL_ACTION;
    public static String LOGIN_SUCESS_ACTION;

    /**
     * 记录未关闭activity
     *
     * @param activity
     */
    public static void addAcitivity(Activity activity) {
        if (mActivityList == null)
            mActivityList = new ArrayList<WeakReference<Activity>>();
        mActivityList.add(new WeakReference<Activity>(activity));
    }

    /**
     * 获取读取AccoutString
     *
     * @param key
     * @return
     */
    public static String getAccountString(String key) {
        SharedPreferences sharedPreferences = BaseLibProvider.getApplication()
                .getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * 保存账户信息
     *
     * @param key
     * @param value
     */
    public static void puAccountString(String key, String value) {
        // An empty key writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Application application = BaseLibProvider.getApplication();
        // MODE_PRIVATE:只能被此应用程序读取
        SharedPreferences.Editor editor = application
                .getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE)
                .edit();
        // The cookie key is handled specially and is never stored under its own name; only fields
        // drawn from its JSON are saved.
        if (COOKIE_KEY.equalsIgnoreCase(key)) {
            synchronized (LoginUtil.class) {
                mCookies = null;
            }
            if (TextUtils.isEmpty(value)) {
                // An empty cookie value is a logout: the whole preferences file is cleared,
                // including avatar, nickname and uid, and the cached uid reset.
                editor.clear().commit();
                mUid = -1;
                return;
            }
            // Expects a JSON array of cookie objects; containsValue matches an element when any of
            // its field values equals the given name.
            JSONArray ck = JSONArray.parseArray(value);
            for (int i = 0; i < ck.size(); i++) {
                JSONObject cookieJson = ck.getJSONObject(i);
                if (cookieJson.containsValue("MZ_MICRO_APP_USER_INFO")) {
                    // The user-info cookie's "value" field is read as a UserBean and split into
                    // avatar, nickname, uid and account entries.
                    UserBean userBean = cookieJson.getObject("value", UserBean.class);
                    editor.putString(MICROSSM_AVATAR, userBean.getAvatar());
                    editor.putString(MICROSSM_NICKNAME, userBean.getNickname());
                    editor.putLong(MICROSSM_UID, userBean.getUid());
                    lastUid = userBean.getUid();
                    editor.putString(MICROSSM_ACCOUNT, userBean.getAccount());
                } else if (cookieJson.containsValue(MICROSSM_COOKIE)) {
                    // The session cookie element is kept whole as JSON text for getCookies to
                    // rebuild.
                    editor.putString(MICROSSM_COOKIE, cookieJson.toString());
                }
            }
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously, so getters see the new values as soon as this returns.
        editor.commit();
    }

    /**
     * 保存Boolean
     *
     * @param key
     * @param value
     */
    public static void puAccountBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = BaseLibProvider.getApplication()
                .getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getAccountBoolean(String key) {
        SharedPreferences sharedPreferences = BaseLibProvider.getApplication()
                .getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        // A missing key reads as true, not false.
        return sharedPreferences.getBoolean(key, true);
    }

    public static long getAccountLong(String key) {
        SharedPreferences sharedPreferences = BaseLibProvider.getApplication()
                .getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        // A missing key reads as -1, which getUid treats as logged out.
        return sharedPreferences.getLong(key, -1);
    }

    /**
     * 获取缓存的Cookies
     *
     * @param url
     * @return
     */
    public static synchronized List<Cookie> getCookies(String url) {
        Uri uri = Uri.parse(url);
        // An empty or missing cache is rebuilt from the stored session cookie: a single cookie
        // with that name, the stored "value", no expiry, host-only for the URL's host, or for the
        // raw string when it has no host.
        if (mCookies == null || mCookies.size() < 1) {
            mCookies = new ArrayList<Cookie>();
            String cookieString = LoginUtil.getAccountString(MICROSSM_COOKIE);
            if (TextUtils.isEmpty(cookieString)) {
                // With no stored session cookie an empty list is returned and cached, so the next
                // call tries preferences again.
                return mCookies;
            }
            JSONObject cookieJsonObject = JSONObject.parseObject(cookieString);
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(MICROSSM_COOKIE)
                    .expiresAt(Long.MAX_VALUE)
                    .value(cookieJsonObject.getString("value"))
                    .hostOnlyDomain(uri.getHost() == null ? url : uri.getHost());
            Logger.log(builder.toString());
            mCookies.add(builder.build());
            return mCookies;
        } else {
            // Null entries are dropped before the first cookie is used as the reference.
            for (Iterator<Cookie> iterator = mCookies.iterator(); iterator.hasNext(); ) {
                Cookie object = iterator.next();
                if (object == null) {
                    iterator.remove();
                }
            }
            if (mCookies.size() > 0) {
                if (mCookies.get(0) == null) {
                    return mCookies;
                }
                String oldHost = mCookies.get(0).domain();
                // The first cookie's domain is compared with url exactly as passed; on mismatch
                // every cookie is rebuilt for the URL's host, keeping name and value but no longer
                // host-only.
                if (!oldHost.equalsIgnoreCase(url)) {
                    for (int i = 0; i < mCookies.size(); i++) {
                        Cookie cookie = mCookies.get(i);
                        if (cookie != null) {
                            Cookie.Builder builder = new Cookie.Builder();
                            builder.name(cookie.name())
                                    .expiresAt(Long.MAX_VALUE)
                                    .value(cookie.value())
                                    .domain(uri.getHost() == null ? url : uri.getHost());
                            mCookies.set(i, builder.build());
                        }
                    }
                }
            }
        }
        return mCookies;
    }

    /**
     * 获取头像
     *
     * @return
     */
    public static String getAvatar() {
        return getAccountString(MICROSSM_AVATAR);
    }

    /**
     * 获取账号
     *
     * @return
     */
    public static String getAccount() {
        return getAccountString(MICROSSM_ACCOUNT);
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public static String getNickName() {
        return getAccountString(MICROSSM_NICKNAME);
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public static String getUid() {
        // Values below 1, including 0, are re-read from preferences on each call. Example: stored
        // 42 returns "42"; nothing stored reads -1 and returns null.
        if (mUid < 1) {
            mUid = getAccountLong(MICROSSM_UID);
        }
        if (mUid == -1) {
            return null;
        }
        return "" + mUid;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public static long getLongUid() {
        // Same lookup as getUid, but logged out is -1 instead of null.
        if (mUid < 1) {
            mUid = getAccountLong(MICROSSM_UID);
        }
        if (mUid == -1) {
            return -1;
        }
        return mUid;
    }

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        return getUid() != null;
    }

    /**
     * 登录失败
     *
     * @param activity
     */
    public static void loginFail(Activity activity) {
        try {
            // The activity is finished after navigation, whichever route was taken.
            ARouter.getInstance().build(LoginUtil.LOGIN_FAIL_ACTION).navigation();
        } catch (Exception e) {
            ARouter.getInstance().build("/microssm/home").navigation();
        }
        activity.finish();
    }

    /**
     * 登录成功
     *
     * @param activity
     */
    public static void loginSucess(Activity activity) {
        // Any sticky StatusEvent is dropped before the new one is posted, so later sticky
        // subscribers do not see an old status.
        if(EventBus.getDefault().hasSubscriberForEvent(StatusEvent.class)){
            EventBus.getDefault().removeStickyEvent(StatusEvent.class);
        }
        // Code 200 tells current subscribers that login succeeded.
        EventBus.getDefault().post(new StatusEvent(200));
        try {
            ARouter.getInstance().build(LoginUtil.LOGIN_SUCESS_ACTION).navigation();
        } catch (Exception e) {
            ARouter.getInstance().build("/microssm/home").navigation();
        }
        AnalyticsManager.syncUserAccount();
        // Runs last so the recorded login screens close only after the next route has been
        // started.
        clearActivity();
    }

    /**
     * 关闭所有记录的登录业务Activity
     */
    public static void clearActivity() {
        if (mActivityList == null)
            return;
        // The list is not emptied, so finished or collected entries stay until the process ends.
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
