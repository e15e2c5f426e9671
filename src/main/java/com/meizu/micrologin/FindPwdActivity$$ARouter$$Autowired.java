/*
 * Copies the launching Intent's "phone" string extra into FindPwdActivity.phone when ARouter
 * injects that activity. It also looks up ARouter's SerializationService and stores it in a field.
 */
package com.meizu.micrologin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class FindPwdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Nothing else in this method reads the looked-up service, so the injection result depends
    // only on the extra below.
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    FindPwdActivity substitute = (FindPwdActivity)target;
    // The extra is read by key only, so a missing extra leaves phone null rather than failing.
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
