/*
 * Copies the launch intent's "url" string extra into ViewImageActivity.imageUrl, which is null
 * when the extra is absent. A SerializationService is fetched from ARouter first.
 */
package com.meizu.cropview.pickImage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ViewImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewImageActivity substitute = (ViewImageActivity)target;
    substitute.imageUrl = substitute.getIntent().getStringExtra("url");
  }
}
