// Stand-in for the maker's closed base library (com.meizu.baselib): opens the system settings page of
// this app, where the user can grant a permission that was refused.
package com.meizu.baselib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsNavigator {

    private final Activity activity;

    public AppSettingsNavigator(Activity activity) {
        this.activity = activity;
    }

    public void open() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
