/*
 * Copies the "title" and "uid" string extras of the launching intent into the activity's fields of
 * the same names when ARouter injects it; the target must be a SystemMessageActivity or the cast
 * fails.
 */
package com.meizu.microsocial.message.SystemMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SystemMessageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SystemMessageActivity substitute = (SystemMessageActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.uid = substitute.getIntent().getStringExtra("uid");
  }
}
