/*
 * Copies the "type" and "content_id" int intent extras into the activity's interactionType and
 * contentId fields, keeping each field's current value when its extra is absent; initViews reaches
 * this through ARouter.getInstance().inject(this).
 */
package com.meizu.microsocial.home.interaction.mine;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InteractionAboutMeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InteractionAboutMeActivity substitute = (InteractionAboutMeActivity)target;
    substitute.interactionType = substitute.getIntent().getIntExtra("type", substitute.interactionType);
    substitute.contentId = substitute.getIntent().getIntExtra("content_id", substitute.contentId);
  }
}
