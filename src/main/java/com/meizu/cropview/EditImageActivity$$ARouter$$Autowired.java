/*
 * Fills EditImageActivity's fields from intent extras during ARouter injection: "images", the int
 * "position", and the float extras "max", "min" and "aspectRatio" into maxRatio, minRatio and
 * fixedRatio. Each numeric field passes its current value as the default, so a missing extra keeps
 * the field initializer.
 */
package com.meizu.cropview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditImageActivity substitute = (EditImageActivity)target;
    substitute.images = substitute.getIntent().getStringExtra("images");
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
    substitute.maxRatio = substitute.getIntent().getFloatExtra("max", substitute.maxRatio);
    substitute.minRatio = substitute.getIntent().getFloatExtra("min", substitute.minRatio);
    substitute.fixedRatio = substitute.getIntent().getFloatExtra("aspectRatio", substitute.fixedRatio);
  }
}
