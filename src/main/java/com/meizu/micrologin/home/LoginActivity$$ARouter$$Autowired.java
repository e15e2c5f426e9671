/*
 * ARouter injector for LoginActivity: inject casts the target and copies two string extras from
 * its launching Intent into the activity's public fields.
 */
package com.meizu.micrologin.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // The extra key is "sucessAction", the same as the @Autowired name on the field; changing
    // either spelling alone would leave successAction null.
    substitute.successAction = substitute.getIntent().getStringExtra("sucessAction");
    substitute.failAction = substitute.getIntent().getStringExtra("failAction");
  }
}
