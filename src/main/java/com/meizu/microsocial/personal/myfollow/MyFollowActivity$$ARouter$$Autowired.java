/*
 * Fills the two routed extras of MyFollowActivity from its launching Intent when ARouter's inject
 * is called on it: "type" goes into followType and "uid" into userId.
 */
package com.meizu.microsocial.personal.myfollow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyFollowActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFollowActivity substitute = (MyFollowActivity)target;
    // The field's current value is the default, so a missing extra leaves the field unchanged.
    substitute.followType = substitute.getIntent().getIntExtra("type", substitute.followType);
    substitute.userId = substitute.getIntent().getLongExtra("uid", substitute.userId);
  }
}
