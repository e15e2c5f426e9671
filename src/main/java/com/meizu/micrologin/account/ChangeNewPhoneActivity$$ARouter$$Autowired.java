/*
 * Injects the int extra "type" from the activity's intent into ChangeNewPhoneActivity.type,
 * keeping the field's current value when the extra is absent. It runs from the inject call in
 * onCreate.
 */
package com.meizu.micrologin.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeNewPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeNewPhoneActivity substitute = (ChangeNewPhoneActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
