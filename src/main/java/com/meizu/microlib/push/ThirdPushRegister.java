/*
 * Registers the app with the vendor push service using the constant app id and key, but only when
 * the device brand check passes; on other devices it does nothing.
 */
package com.meizu.microlib.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ThirdPushRegister {

  public static void initThirdPush(Context context) {
    if (MzSystemUtils.isBrandMeizu(context)) {
      PushManager.register(context, PrivateConstants.MZ_PUSH_APPID, PrivateConstants.MZ_PUSH_APPKEY);
    }
  }
}
