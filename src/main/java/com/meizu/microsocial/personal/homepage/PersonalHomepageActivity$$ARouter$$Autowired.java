/*
 * Copies the user_uid and name extras of a PersonalHomepageActivity's intent into its uid and name
 * fields when ARouter injection runs on it.
 */
package com.meizu.microsocial.personal.homepage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalHomepageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PersonalHomepageActivity substitute = (PersonalHomepageActivity)target;
    // The field's current value is the default, so a missing user_uid extra leaves uid unchanged,
    // which is 0 for a new activity.
    substitute.uid = substitute.getIntent().getLongExtra("user_uid", substitute.uid);
    // There is no default for name, so it becomes null when the extra is absent.
    substitute.name = substitute.getIntent().getStringExtra("name");
  }
}
