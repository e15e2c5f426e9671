/*
 * Copies the "is_plate_recommend" boolean extra from the launch intent into
 * MorePlateActivity.plateRecommend, keeping the field's current value when the extra is absent;
 * MorePlateActivity.initViews triggers it through ARouter.inject.
 */
package com.meizu.microsocial.plate.more;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MorePlateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MorePlateActivity substitute = (MorePlateActivity)target;
    substitute.plateRecommend = substitute.getIntent().getBooleanExtra("is_plate_recommend", substitute.plateRecommend);
  }
}
