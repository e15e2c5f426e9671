/*
 * Fills ChangePhoneActivity's phone field from the launching Intent when ARouter injects that
 * activity.
 */
package com.meizu.micrologin.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangePhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangePhoneActivity substitute = (ChangePhoneActivity)target;
    // getStringExtra gives null when the Intent has no "phone" extra, so phone stays null in that
    // case.
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
