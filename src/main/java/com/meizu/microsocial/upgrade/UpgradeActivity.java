/*
 * Upgrade prompt reached through an ARouter path and driven by the UpdateInfo passed in the launch
 * intent. onCreate injects that info, binds the views, shows the version name and wires two
 * buttons. The upgrade button swaps both buttons for a progress spinner and passes the info to
 * e.a; its result either continues with the returned path or restores the buttons. The skip button
 * finishes the activity. A silent-upgrade flag of 1 keeps skip hidden throughout, neither the back
 * key nor an outside touch closes the screen, and the version description is set again on each
 * resume.
 */
package com.meizu.microsocial.upgrade;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.log.Logger;
import com.meizu.common.widget.LoadingAnimationView;
import com.meizu.microssm.R;
import com.meizu.update.UpdateInfo;
import com.meizu.update.c.b_2;
import com.meizu.update.c.c_2;
import com.meizu.update.c.e;

@Route(path = "/microssm/upgrade")
public class UpgradeActivity extends Activity {

    @Autowired
    UpdateInfo updateInfo;

    Button upgradeButton;

    TextView skipButton;

    TextView loadingText;

    TextView upgradeInfoText;

    TextView appVersionText;

    LoadingAnimationView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any use of updateInfo, since it fills that field from the intent extra.
        // The log just below already dereferences the field, so a launch without that extra throws
        // a null pointer exception there.
        ARouter.getInstance().inject(this);
        // Together with the empty onBackPressed, this stops an outside touch or the back key from
        // dismissing the prompt.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.microssm_activity_upgrade);
        Logger.log("isslient:"+updateInfo.mSilentUpgrade);
        upgradeButton = (Button) findView(R.id.upgrade);
        skipButton = (TextView) findView(R.id.skip);
        loadingText = (TextView) findView(R.id.loading_text);
        upgradeInfoText = (TextView) findView(R.id.upgrade_info);
        appVersionText = (TextView) findView(R.id.app_version);
        progressView = (LoadingAnimationView) findView(R.id.progress);
        appVersionText.setText(getString(R.string.microssm_version,updateInfo.mVersionName));
        if (updateInfo.mSilentUpgrade == 1) {
            skipButton.setVisibility(View.GONE);
        }
        skipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipButton.getPaint().setAntiAlias(true);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices stay hidden while the request runs, so neither can be tapped; the
                // callback's failure branch shows them again.
                upgradeButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
                e.a(UpgradeActivity.this,updateInfo , new b_2() {
                    @Override
                    public void a(int i, String updateAppPath) {
                        Logger.log(i+updateAppPath);
                        // Only a result of 0 goes on to the second e.a call with the returned
                        // path; any other value puts the buttons back, to upgrade again or skip.
                        if (i == 0) {
                            e.a(UpgradeActivity.this, updateInfo, updateAppPath, new com.meizu.update.c.c_2() {
                                @Override
                                public void a(int success) {
                                    Logger.log("更新成功啦");
                                }
                            });
                        } else {
                            upgradeButton.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                            loadingText.setVisibility(View.GONE);
                            if (updateInfo.mSilentUpgrade != 1) {
                                skipButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty so the back key does nothing; within this class, finish is called only from the
     * skip button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        showVersionDesc();
    }

    /**
     * Runs on every resume, which follows onCreate, so the view is normally bound; the null check
     * skips the update if it is not.
     */
    private void showVersionDesc(){
        if(upgradeInfoText == null){
            return;
        }
        upgradeInfoText.setText(updateInfo.mVersionDesc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to. A wrong type fails with
     * ClassCastException at the call site, and an id that is not found gives null.
     */
    public <T> T findView(@IdRes int id){
        return (T) findViewById(id);
    }
}
