/*
 * Copies the route extras data, type and code from the launching Intent into
 * ThirdAccountBindFailActivity's autowired fields when ARouter.inject runs on it. A missing type
 * extra keeps the field's current value, while missing string extras become null.
 */
package com.meizu.micrologin.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdAccountBindFailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdAccountBindFailActivity substitute = (ThirdAccountBindFailActivity)target;
    substitute.bindData = substitute.getIntent().getStringExtra("data");
    substitute.bindType = substitute.getIntent().getIntExtra("type", substitute.bindType);
    substitute.bindCode = substitute.getIntent().getStringExtra("code");
  }
}
