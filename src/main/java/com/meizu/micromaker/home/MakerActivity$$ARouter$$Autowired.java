/*
 * Copies the "page" string extra of the launching intent into MakerActivity.routePage when ARouter
 * injects the activity, after first fetching a SerializationService through ARouter navigation.
 */
package com.meizu.micromaker.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MakerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MakerActivity substitute = (MakerActivity)target;
    substitute.routePage = substitute.getIntent().getStringExtra("page");
  }
}
