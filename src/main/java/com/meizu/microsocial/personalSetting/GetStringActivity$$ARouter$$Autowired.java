/*
 * Copies the route's intent extras into a GetStringActivity's fields: title and hint are read
 * directly, while isText, minLength and maxLength keep their current value when the extra is
 * absent.
 */
package com.meizu.microsocial.personalSetting;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class GetStringActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GetStringActivity substitute = (GetStringActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.hint = substitute.getIntent().getStringExtra("hint");
    // These fields have no initializer, so a missing extra leaves isText false and the lengths 0,
    // which turns off GetStringActivity's minimum-length mode.
    substitute.isText = substitute.getIntent().getBooleanExtra("isText", substitute.isText);
    substitute.minLength = substitute.getIntent().getIntExtra("minLength", substitute.minLength);
    substitute.maxLength = substitute.getIntent().getIntExtra("maxLength", substitute.maxLength);
  }
}
