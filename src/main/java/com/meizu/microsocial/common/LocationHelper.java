/*
 * Gets a single high-accuracy location fix with the AMap SDK and posts the outcome as a
 * LocationInfo2 event on the default EventBus. One shared instance is created lazily and bound to
 * the application context. startLocation builds the client and options on first use and then
 * starts it. The result is not returned to the caller, so code that needs it subscribes to
 * LocationInfo2 events. Checking and requesting permission are separate calls.
 */
package com.meizu.microsocial.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;
import org.greenrobot.eventbus.EventBus;

public class LocationHelper {

    /**
     * Created together with option by initClient on the first startLocation, and reused
     * afterwards.
     */
    private AMapLocationClient client = null;

    private AMapLocationClientOption option = null;

    private Context context;

    /**
     * On error code 0 the city, the coordinates narrowed to float and the city code are filled in;
     * otherwise they stay null. The error code and message are set in both cases, so subscribers
     * check getErrorCode for 0 before reading the place fields.
     */
    private AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            aMapLocation.getCity();
            LocationInfo2 info = new LocationInfo2();
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                Logger.info("location", "city:" + aMapLocation.getCity()
                        + "citycode:" + aMapLocation.getCityCode()
                        + "latitude:" + aMapLocation.getLatitude()
                        + "longtitude:" + aMapLocation.getLongitude()
                        + "province:" + aMapLocation.getProvince()
                        + "dd" + aMapLocation.getAddress());
                info.setCity(aMapLocation.getCity());
                info.setLatitude((float) aMapLocation.getLatitude());
                info.setLongitude((float) aMapLocation.getLongitude());
                info.setCityCode(aMapLocation.getCityCode());
            } else {
                Logger.error("location", "errorcode:" + aMapLocation.getErrorCode() + "info:" + aMapLocation.getErrorInfo());
            }
            info.setErrorInfo(aMapLocation.getErrorInfo());
            info.setErrorCode(aMapLocation.getErrorCode());
            EventBus.getDefault().post(info);
        }
    };

    /**
     * INSTANCE is built on the first getInstance call, and class initialization guards it across
     * threads.
     */
    private static class SingletonHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    private LocationHelper() {
        context = BaseLibProvider.getApplication();
    }

    public static LocationHelper getInstance() {
        return LocationHelper.SingletonHolder.INSTANCE;
    }

    private void initClient() {
        client = new AMapLocationClient(context);
        // 设置定位回调监听
        client.setLocationListener(listener);
        option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Asks for one fix per start, taking the latest available one.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        client.setLocationOption(option);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Either field being null rebuilds both of them.
        if (option == null || client == null) {
            initClient();
        }
        client.startLocation();
    }

    /**
     * True when this package has been granted either fine or coarse location.
     */
    public boolean hasLocationPermission() {
        return context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, context
                        .getPackageName()) == PackageManager.PERMISSION_GRANTED
                || context.getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION, context
                        .getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取定位权限
     */
    public void requestPermission(Activity activity) {
        // Request code 100 identifies this request in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

}
