// Stand-in for the maker's closed base library (com.meizu.baselib): another name of the helper that
// opens this app's system settings page (see AppSettingsNavigator).
package com.meizu.baselib;

import android.app.Activity;

public class PermissionSettingPage extends AppSettingsNavigator {

    public PermissionSettingPage(Activity activity) {
        super(activity);
    }
}
