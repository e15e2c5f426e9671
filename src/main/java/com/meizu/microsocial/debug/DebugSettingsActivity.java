/*
 * Hosts DebugSettingFragment: onCreate sets the layout and a fixed title, then puts a new fragment
 * into the layout's container.
 */
package com.meizu.microsocial.debug;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.microssm.R;

public class DebugSettingsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microssm_activity_debug_setting);
        setTitle("调试20年08月21日11:16:07");
        // Runs on every onCreate, including recreation, so a fragment restored by the framework is
        // swapped for a fresh one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_personal_setting_fragment_layout,
                new DebugSettingFragment());
        transaction.commit();
    }
}
