/*
 * Copies the "plate_id" and "plate_name" intent extras into a PlateCoreActivity when ARouter
 * injects the target; PlateCoreActivity.initViews triggers this.
 */
package com.meizu.microsocial.plate;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PlateCoreActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
        PlateCoreActivity t = (PlateCoreActivity) target;
        // The current plateId is passed as the default, so a missing extra leaves the field
        // unchanged.
        t.plateId = t.getIntent().getIntExtra("plate_id", t.plateId);
        t.plateName = t.getIntent().getStringExtra("plate_name");
    }
}
