/*
 * Tracks whether the device has a network connection and whether that connection is Wi‑Fi, through
 * one shared instance obtained from state(). initListenerHandler records the current state and
 * registers a receiver for connectivity broadcasts. Each broadcast is compared with the recorded
 * isConnected and isWifi flags, and only a change reaches the registered IConnectivityState
 * listeners, as onAvailable with the new type or as onUnavailable. Listeners can be added only
 * between initListenerHandler and destroy, and destroy drops them all. Static helpers query
 * ConnectivityManager directly, and checkOnlineInternet tests real reachability with a socket
 * through RxTasks and reports to an OnlineCallback.
 */
package com.meizu.microsocial.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.ProgressPublisher;
import com.meizu.microsocial.task.callback.TaskCallback;
import com.meizu.microsocial.task.rx.RxTasks;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类可以检测出当前的网络连接状态。
 */
public final class NetworkState {
    /** 全局唯一实例 */
    private static volatile NetworkState mNetworkState = null;

    /**
     * @return {@link NetworkState}全局唯一实例
     */
    public static NetworkState state() {
        // double check
        if (null != NetworkState.mNetworkState) {
            // The read outside the lock lets callers skip locking once the instance exists; the
            // field is volatile so other threads see a fully built instance.
            return NetworkState.mNetworkState;
        }
        synchronized (NetworkState.class) {
            // Checked again under the class lock because another thread may have created the
            // instance between the first check and taking the lock, which would otherwise produce
            // two instances.
            if (null == NetworkState.mNetworkState) {
                NetworkState.mNetworkState = new NetworkState();
            }
        }
        return NetworkState.mNetworkState;
    }

    /** 系统网络状态变化广播接收器 */
    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fresh readings are compared with the flags recorded at init or at the last
            // broadcast, so repeated broadcasts with no real change produce no callbacks.
            boolean newConnected = isConnected(context);
            boolean newWifi = isWifiConnected(context);
            // 可用
            if (newConnected) {
                // 如果之前可用
                if (isConnected) {
                    // 如果网络状态没变化
                    if (isWifi == newWifi) {
                        return;
                    }
                    // Example: recorded as connected on Wi‑Fi, and the broadcast reports connected
                    // with newWifi false; the flags differ, so isWifi becomes false and listeners
                    // get onAvailable(MOBILE).
                    isWifi = newWifi;
                    callAavailable(isWifi ? ConnectivityType.WIFI : ConnectivityType.MOBILE);
                    return;
                }
                isConnected = true;
                isWifi = newWifi;
                callAavailable(isWifi ? ConnectivityType.WIFI : ConnectivityType.MOBILE);
                return;
            }
            // 不可用
            // 如果之前不可用，不执行
            if (!isConnected) {
                return;
            }
            // 如果之前可用
            isConnected = false;
            isWifi = false;
            callUnavailable();
        }

    }

    /**
     * Guarded by this instance's lock in add, remove, destroy and both notify methods; it is
     * created once and only cleared, never replaced.
     */
    private List<IConnectivityState> mListener = new ArrayList<>();
    /** System Broadcast Listener */
    private NetworkStateReceiver mBroadcastReceiver;
    /** 是否调用过初始化方法 */
    private boolean mhasInit;
    /** 标记当前是否可用 */
    private boolean isConnected;
    /** 标记当前是否是WIFI */
    private boolean isWifi;

    private NetworkState() {
    }

    /** 释放资源 */
    public synchronized void destroy(final Context context) {
        if (null == context) {
            return;
        }
        // Unregistered from the application context, matching the context used for registration,
        // so any context of the same app can be passed here.
        if (null != mBroadcastReceiver) {
            context.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (null != mListener && 0 < mListener.size()) {
            mListener.clear();
        }
        // After this, add and remove calls are ignored until initListenerHandler runs again, and
        // earlier listeners must be added again.
        mhasInit = false;
    }

    /** 初始化 */
    public synchronized void initListenerHandler(final Context context) {
        if (null == context) {
            return;
        }
        // 判断是否已经初始化
        if (mhasInit) {
            return;
        }
        // The flags are read before the receiver is registered, so the first broadcast is judged
        // against the real current state rather than against false defaults.
        isConnected = isConnected(context);
        isWifi = isWifiConnected(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcastReceiver = new NetworkStateReceiver();
        // Registered on the application context so the receiver does not depend on the lifetime of
        // the passed Activity or Service; it stays registered until destroy.
        context.getApplicationContext().registerReceiver(mBroadcastReceiver, intentFilter);
        mhasInit = true;
    }

    public synchronized void addConnectivityListener(IConnectivityState listener) {
        // 如果没有初始化成功
        if (!mhasInit) {
            return;
        }
        // 如果监听器为空
        if (null == listener) {
            return;
        }
        // 如果持有监听器列表为空
        if (null == mListener) {
            return;
        }
        // 如果列表中已经存在此监听器
        if (mListener.contains(listener)) {
            return;
        }
        mListener.add(listener);
    }

    public synchronized void removeConnectivityListener(IConnectivityState listener) {
        // 如果没有初始化成功
        if (!mhasInit) {
            return;
        }
        // 如果监听器为空
        if (null == listener) {
            return;
        }
        // 如果持有监听器列表为空
        if (null == mListener) {
            return;
        }
        // 如果列表中不存在此监听器
        if (!mListener.contains(listener)) {
            return;
        }
        mListener.remove(listener);
    }

    /**
     * 判断网络状态是否联通-> WIFI or 2G or 3G
     * 
     * @param context {@link Context}
     * @return True if network is conntected,otherwise return false.(includes WI-FI)
     */
    public static boolean isConnected(final Context context) {
        if (null == context) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }
        // Uses the active network, so any transport counts; a null result means there is no
        // default network.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null == info) {
            return false;
        }
        return info.isConnected();
    }

    private static final String HOSTNAME = "8.8.8.8";
    private static final int PORT = 53;// DNS port
    private static final int CHECK_TIMEOUT = 2000;
    private static final long WAIT_TIME = 800;

    /**
     * use DNS to detect internet state.
     */
    public static TaskHandle checkOnlineInternet(final OnlineCallback callback) {
        // The check runs through RxTasks.runBackground with a null argument array, and the
        // returned TaskHandle is what the caller keeps for this check.
        return RxTasks.runBackground(new TaskCallback<Void, Void, Boolean>() {

            @Override
            public void onPre() {

            }

            @Override
            public Boolean onBackground(ProgressPublisher<Void> publisher, Void[] strings) {
                Socket s = new Socket();
                try {
                    SocketAddress soa = new InetSocketAddress(HOSTNAME, PORT);
                    // Success means a TCP connection to HOSTNAME on PORT opened within
                    // CHECK_TIMEOUT, 2000 ms; a timeout, an unreachable route or any other
                    // exception makes the result false.
                    s.connect(soa, CHECK_TIMEOUT);
                    s.close();
                    return true;
                } catch (Exception e) {
                    return false;
                } finally {
                    try {
                        // Runs on both paths so the socket is also released after a failed
                        // connect; closing an already closed Socket has no effect.
                        s.close();
                    } catch (Exception ignored) {
                        // ignore exception.
                    }
                }
            }

            @Override
            public void onProgress(Void value) {

            }

            @Override
            public void onComplete(Boolean aBoolean) {
                // A null callback is allowed: the check still runs and its result is dropped.
                if (null == callback) {
                    return;
                }
                callback.online(aBoolean);
            }

            @Override
            public void onCancel() {

            }
        }, null);
    }

    /**
     * 判断是否使用移动数据
     * 
     * @param context {@link Context}
     * @return True if use mobile data,otherwise return false.
     */
    public static boolean isMobileConnected(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }
        // Reads the mobile network entry directly rather than the active network, so this can be
        // true while Wi‑Fi is the active connection.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null == info) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * 判断WIFI状态是否联通
     * 
     * @param context {@link Context}
     * @return True if network is conntected,otherwise return false.
     */
    public static boolean isWifiConnected(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }
        // Like isMobileConnected, this looks at the Wi‑Fi entry itself, independent of which
        // network is currently active.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null == info) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Listeners are called in the order they were added while this instance's lock is held; null
     * entries are skipped, and an exception from one listener is swallowed so the rest are still
     * notified.
     */
    private synchronized void callAavailable(ConnectivityType newType) {
        if (null == mListener || 1 > mListener.size()) {
            return;
        }
        for (int i = 0; i < mListener.size(); i++) {
            if (null == mListener.get(i)) {
                continue;
            }
            try {
                mListener.get(i).onAvailable(newType);
            } catch (Exception e) {
                // ignore exception.
            }
        }
    }

    /**
     * Same delivery rules as callAavailable, used when connectivity is lost.
     */
    private synchronized void callUnavailable() {
        if (null == mListener || 1 > mListener.size()) {
            return;
        }
        for (int i = 0; i < mListener.size(); i++) {
            if (null == mListener.get(i)) {
                continue;
            }
            try {
                mListener.get(i).onUnavailable();
            } catch (Exception e) {
                // ignore exception.
            }
        }
    }

    /**
     * 网络连接状态监听
     */
    public static interface IConnectivityState {
        /**
         * 连接可用
         * 
         * @param newType 新的连接方式
         */
        void onAvailable(@NonNull ConnectivityType newType);

        /** 连接不可用 */
        void onUnavailable();
    }

    /**
     * 网络类型
     */
    public static enum ConnectivityType {
        /** wifi网络 */
        WIFI,
        /** 移动数据 */
        MOBILE
    }

    /**
     * Receives the reachability result produced by checkOnlineInternet.
     */
    public interface OnlineCallback {
        void online(boolean online);
    }
}
