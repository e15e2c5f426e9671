/*
 * Shows a web page by adding a routed fragment to the activity's content view, passing the
 * launching intent's extras through unchanged.
 */
package com.meizu.micromaker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Route /microlib/webviewActivity: hosts the /microlib/webviewFragment page, handing it the
 * "url" extra.
 */
public class BaseWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment added earlier. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment page = (Fragment) ARouter.getInstance().build("/microlib/webviewFragment")
                    .with(getIntent().getExtras()).navigation();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
