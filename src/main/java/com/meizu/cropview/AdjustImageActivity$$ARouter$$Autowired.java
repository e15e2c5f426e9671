/*
 * Copies the "url" string extra from the launching intent into AdjustImageActivity's url field
 * when ARouter injection runs, and also looks up the router's SerializationService.
 */
package com.meizu.cropview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdjustImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AdjustImageActivity substitute = (AdjustImageActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
