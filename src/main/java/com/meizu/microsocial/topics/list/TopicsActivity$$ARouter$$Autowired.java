/*
 * Copies the topics_model and type intent extras into TopicsActivity's topicsModel and listType
 * fields when ARouter injection runs.
 */
package com.meizu.microsocial.topics.list;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicsActivity substitute = (TopicsActivity)target;
    // An absent extra leaves the field as it was, which is 0 before onCreate applies its defaults.
    substitute.topicsModel = substitute.getIntent().getIntExtra("topics_model", substitute.topicsModel);
    substitute.listType = substitute.getIntent().getIntExtra("type", substitute.listType);
  }
}
