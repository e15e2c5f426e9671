/*
 * Shows the phone number passed in on the route "/login/changephone", and offers two choices:
 * close the screen, or continue to the verify-code route with the same number. The phone field has
 * to be injected before the views are filled. The continue handler does nothing on a fast repeat
 * tap or when no network is available.
 */
package com.meizu.micrologin.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.repo.BaseTitleActivity;

@Route(path = "/login/changephone")
public class ChangePhoneActivity extends BaseTitleActivity {

  @Autowired(name = "phone")
  String phone;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.Layout2.mlogin_activity_changephone);
    // Injection has to come before the views below read phone; it sets the field from the Intent
    // extra "phone".
    ARouter.getInstance().inject(this);
    setTitle(getString(R2.StringRes.mlogin_change_phone));
    LoginUtil.addAcitivity(this);

    TextView descriptView = findViewById(R2.Id.descript);
    TextView accountView = findViewById(R2.Id.phone_des);
    accountView.setText(phone);
    // The tips string receives phone as its format argument, so the number shows in both text
    // views.
    descriptView.setText(getString(R2.StringRes.mlogin_change_phone_tips, phone));

  }


  public void notBind(View view) {
    finish();
  }

  public void changePhone(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    // Passes the same number on under the key "phone", which the next screen reads in turn.
    ARouter.getInstance().build("/account/verifycode")
        .withString("phone", phone)
        .navigation();
  }


}
