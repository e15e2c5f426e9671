// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback): styling hook of its screen.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;

public interface IActivityCallback {
    void onCreate(Activity activity);
}
