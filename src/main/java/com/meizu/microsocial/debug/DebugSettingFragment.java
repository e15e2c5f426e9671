/*
 * Debug preference screen with three switches: logging, an IM test flag and a gray-level flag.
 * initPreferences, run from onCreate, inflates the screen, finds each switch by key, makes this
 * fragment its click listener and sets its checked state and summary. The two flags come from a
 * private SharedPreferences file; logging comes from Logger.Config. Each click stores the new
 * state through LoginUtil.puAccountBoolean under "debug", "im_test" or "gray_level_test". The
 * gray-level switch also calls HttpClientSingleton.setAppMode, and the IM switch shows a restart
 * dialog that onDestroy dismisses.
 */
package com.meizu.microsocial.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.meizu.baselib.log.Logger;
import com.meizu.common.preference.SwitchPreference;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microssm.R;

import flyme.support.v7.app.AlertDialog;

public final class DebugSettingFragment extends PreferenceFragment
    implements Preference.OnPreferenceClickListener {


    /**
     * initPreferences uses logSwitch and imTestSwitch directly, so the resource must contain their
     * keys; grayLevelSwitch may be absent and is null-checked wherever it is used.
     */
    private SwitchPreference logSwitch;
    private SwitchPreference imTestSwitch;
    private SwitchPreference grayLevelSwitch;

    /**
     * Built on the first IM switch click, then reused for later clicks.
     */
    private AlertDialog restartDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    /**
     * Dispatches by key. The gray-level check runs first and needs no Activity; the log and IM
     * branches are skipped when the fragment is detached. The branches treat isChecked() as the
     * state the user has just chosen. The method returns false on every path, so the click is
     * never reported as consumed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        handleGrayLevelClick(preference);
        if (getActivity() == null) {
            return false;
        }
        // Sets enabled and verbose together; initPreferences shows the switch as on only when both
        // are true.
        if (getString(R.string.microssm_log_test).equalsIgnoreCase(preference.getKey())) {
            if (logSwitch.isChecked()) {
                Logger.Config.enabled = true;
                Logger.Config.verbose = true;
                preference.setSummary(R.string.microssm_log_switch_open_tip);
                LoginUtil.puAccountBoolean("debug", true);
            } else {
                Logger.Config.enabled = false;
                Logger.Config.verbose = false;
                preference.setSummary(R.string.microssm_log_switch_close_tip);
                LoginUtil.puAccountBoolean("debug", false);
            }
        }
        // Only stores the flag; the dialog text says the app must be restarted before the setting
        // takes effect.
        if (getString(R.string.microssm_im_test).equalsIgnoreCase(preference.getKey())) {
            if (imTestSwitch.isChecked()) {
                preference.setSummary(R.string.microssm_log_switch_open_tip);
                LoginUtil.puAccountBoolean("im_test", true);
            } else {
                preference.setSummary(R.string.microssm_log_switch_close_tip);
                LoginUtil.puAccountBoolean("im_test", false);
            }

            // The dialog is shown on every IM click, whether the switch was turned on or off.
            if (restartDialog == null) {
                restartDialog = new AlertDialog.a_2(getActivity())
                        .b("设置之后必须重启应用才生效")
                        .b();
            }
            restartDialog.show();
        }
        return false;
    }

    /**
     * 处理"正式/灰度环境"开关被点击时的点击事件
     */
    private void handleGrayLevelClick(final Preference preference) {
        // Returns quietly when the click is null or the switch was not found, so a screen without
        // it still works.
        if (preference == null || grayLevelSwitch == null) {
            return;
        }
        if (getString(R.string.microssm_gray_level_test).equalsIgnoreCase(preference.getKey())) {
            if (grayLevelSwitch.isChecked()) {
                preference.setSummary(R.string.microssm_log_switch_open_tip);
                LoginUtil.puAccountBoolean("gray_level_test", true);
                // Applies the mode at once through HttpClientSingleton, unlike the IM flag.
                HttpClientSingleton.setAppMode(true);
            } else {
                preference.setSummary(R.string.microssm_log_switch_close_tip);
                LoginUtil.puAccountBoolean("gray_level_test", false);
                HttpClientSingleton.setAppMode(false);
            }
        }
    }

    /**
     * 初始化"正式/灰度环境"开关
     */
    private void initGrayLevelSwitch() {
        // Null when the resource has no such key; then no listener is set and the switch is left
        // untouched.
        grayLevelSwitch = (SwitchPreference) getPreferenceScreen().findPreference(
                getString(R.string.microssm_gray_level_test));

        if (grayLevelSwitch == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        // Mode 0 is Context.MODE_PRIVATE; the file is read here, and the writes go through
        // LoginUtil.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.meizu.micrologin.account", 0);
        if (prefs == null) {
            return;
        }
        grayLevelSwitch.setOnPreferenceClickListener(this);
        // Default is false. Because the stored value is applied to HttpClientSingleton every time
        // the screen is built, opening this screen also resets the client mode to the stored
        // value.
        if (prefs.getBoolean("gray_level_test", false)) {
            HttpClientSingleton.setAppMode(true);
            grayLevelSwitch.setSummary(R.string.microssm_log_switch_open_tip);
            grayLevelSwitch.setChecked(true);
        } else {
            HttpClientSingleton.setAppMode(false);
            grayLevelSwitch.setSummary(R.string.microssm_log_switch_close_tip);
            grayLevelSwitch.setChecked(false);
        }
    }

    private void initPreferences() {
        // Must run before any findPreference call, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.microssm_debug_preferences);
        logSwitch = (SwitchPreference) getPreferenceScreen().findPreference(
                getString(R.string.microssm_log_test));

        imTestSwitch = (SwitchPreference) getPreferenceScreen().findPreference(
                getString(R.string.microssm_im_test));

        initGrayLevelSwitch();

        logSwitch.setOnPreferenceClickListener(this);
        imTestSwitch.setOnPreferenceClickListener(this);

        // Without an Activity, the IM switch falls back to off instead of reading the stored flag.
        Context context = getActivity();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.meizu.micrologin.account", 0);
            if (prefs.getBoolean("im_test", false)) {
                imTestSwitch.setSummary(R.string.microssm_log_switch_open_tip);
                imTestSwitch.setChecked(true);
            } else {
                imTestSwitch.setSummary(R.string.microssm_log_switch_close_tip);
                imTestSwitch.setChecked(false);
            }
        } else {
            imTestSwitch.setSummary(R.string.microssm_log_switch_close_tip);
            imTestSwitch.setChecked(false);
        }

        // The log switch mirrors the live Logger.Config of this process, not a stored value.
        if (Logger.Config.enabled && Logger.Config.verbose) {
            logSwitch.setSummary(R.string.microssm_log_switch_open_tip);
            logSwitch.setChecked(true);
        } else {
            logSwitch.setSummary(R.string.microssm_log_switch_close_tip);
            logSwitch.setChecked(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment's Activity window.
        if (restartDialog != null) {
            restartDialog.dismiss();
        }
        super.onDestroy();
    }

}
