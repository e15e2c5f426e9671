/*
 * Copies the intent extras "data", "phone" and "code" into the matching string fields of a
 * BindFailActivity, and "isChangePhone" into its boolean field.
 */
package com.meizu.micrologin;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BindFailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindFailActivity substitute = (BindFailActivity)target;
    substitute.bindData = substitute.getIntent().getStringExtra("data");
    substitute.bindPhone = substitute.getIntent().getStringExtra("phone");
    substitute.bindCode = substitute.getIntent().getStringExtra("code");
    // When the intent has no "isChangePhone" extra, the default is the field's current value, so
    // the field stays false.
    substitute.isChangePhone = substitute.getIntent().getBooleanExtra("isChangePhone", substitute.isChangePhone);
  }
}
