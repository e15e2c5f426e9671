/*
 * ARouter injector for TopicsMoreViewActivity. inject casts the target and copies the intent
 * extras "topics_id" and "name" into topicId and topicName. topicId keeps its current value when
 * the int extra is absent.
 */
package com.meizu.microsocial.topics.more;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicsMoreViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicsMoreViewActivity substitute = (TopicsMoreViewActivity)target;
    substitute.topicId = substitute.getIntent().getIntExtra("topics_id", substitute.topicId);
    substitute.topicName = substitute.getIntent().getStringExtra("name");
  }
}
