// Stand-in for the maker's push SDK (com.meizu.cloud.pushsdk): registration. No push service exists here, so the device's
// part is done and no more: the app gets a push id, kept for the app id on this device, through its push receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        SharedPreferences ids = context.getSharedPreferences("com.meizu.cloud.pushsdk", Context.MODE_PRIVATE);
        String pushId = ids.getString(appId, null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            ids.edit().putString(appId, pushId).apply();
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER)
                .setPackage(context.getPackageName()).putExtra("pushId", pushId));
    }
}
