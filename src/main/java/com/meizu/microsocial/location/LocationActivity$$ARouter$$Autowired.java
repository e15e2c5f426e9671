/*
 * Copies the routing extras from the target LocationActivity's intent into its fields, after
 * looking up a SerializationService through ARouter. The int extras fall back to the field's
 * current value when absent.
 */
package com.meizu.microsocial.location;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LocationActivity substitute = (LocationActivity)target;
    substitute.contentId = substitute.getIntent().getIntExtra("contentId", substitute.contentId);
    substitute.locationId = substitute.getIntent().getIntExtra("locationId", substitute.locationId);
    // The string fields are overwritten without a fallback, so a missing extra leaves them null.
    substitute.name = substitute.getIntent().getStringExtra("name");
    substitute.address = substitute.getIntent().getStringExtra("address");
  }
}
