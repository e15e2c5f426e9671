/*
 * Fills ExtractApplyActivity's applyId from the launching intent's "id" int extra, keeping the
 * field's current value as the default when the extra is absent. ARouter runs this when the
 * activity calls inject.
 */
package com.meizu.micromaker.extractApply;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ExtractApplyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExtractApplyActivity substitute = (ExtractApplyActivity)target;
    substitute.applyId = substitute.getIntent().getIntExtra("id", substitute.applyId);
  }
}
