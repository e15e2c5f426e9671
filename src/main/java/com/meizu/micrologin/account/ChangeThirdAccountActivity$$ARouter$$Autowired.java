/*
 * Fills ChangeThirdAccountActivity's nickname, avatar and type fields from the launching Intent
 * when ARouter injects that activity.
 */
package com.meizu.micrologin.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeThirdAccountActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeThirdAccountActivity substitute = (ChangeThirdAccountActivity)target;
    substitute.nickname = substitute.getIntent().getStringExtra("nickname");
    substitute.avatar = substitute.getIntent().getStringExtra("avatar");
    // If the "type" extra is absent, the field keeps its current value, which is 0 before
    // injection, so none of the activity's type cases matches.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
