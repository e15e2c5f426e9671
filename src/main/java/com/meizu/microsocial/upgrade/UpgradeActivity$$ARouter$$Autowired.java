/*
 * ARouter injector for UpgradeActivity. inject casts the target and copies the parcelable extra
 * keyed "updateInfo" from the launching intent into its updateInfo field. UpgradeActivity.onCreate
 * triggers it through ARouter's inject before it reads that field.
 */
package com.meizu.microsocial.upgrade;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.meizu.update.UpdateInfo;

public class UpgradeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UpgradeActivity substitute = (UpgradeActivity)target;
    substitute.updateInfo = (UpdateInfo) substitute.getIntent().getParcelableExtra("updateInfo");

  }
}
