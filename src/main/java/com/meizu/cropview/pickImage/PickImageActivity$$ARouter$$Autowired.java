/*
 * Copies four launch-intent extras into a PickImageActivity's fields. Each field's current value
 * is passed as the default, so a missing extra leaves the field initializer in place.
 */
package com.meizu.cropview.pickImage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PickImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PickImageActivity substitute = (PickImageActivity)target;
    substitute.maxSelect = substitute.getIntent().getIntExtra("max_select", substitute.maxSelect);
    substitute.hasSelectNum = substitute.getIntent().getIntExtra("hasSelectNum", substitute.hasSelectNum);
    // The "max" and "min" extras are read as floats, matching the float maxRatio and minRatio
    // fields.
    substitute.maxRatio = substitute.getIntent().getFloatExtra("max", substitute.maxRatio);
    substitute.minRatio = substitute.getIntent().getFloatExtra("min", substitute.minRatio);
  }
}
