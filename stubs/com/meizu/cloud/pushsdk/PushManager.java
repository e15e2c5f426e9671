// Stand-in for the maker's push SDK (com.meizu.cloud.pushsdk): registration. No push service exists off the maker's phones, so nothing registers and no
// registration status ever comes back.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
