/*
 * Copies the launching Intent's "phone" string extra into PhoneRegionActivity.phone when ARouter
 * injects the activity. It also looks up ARouter's SerializationService and stores it in a field.
 */
package com.meizu.micrologin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PhoneRegionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Nothing else in this method reads the stored service; the target gets only the extra below.
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    PhoneRegionActivity substitute = (PhoneRegionActivity)target;
    // With no "phone" extra present, the field is left null.
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
