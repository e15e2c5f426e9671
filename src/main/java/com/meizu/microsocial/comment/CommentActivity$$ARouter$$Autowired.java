/*
 * Copies two Intent extras into CommentActivity fields during injection. The int under
 * "content_id" goes into contentId and the boolean under "auto_eject" goes into autoEject. Each
 * falls back to the field's current value when its extra is absent.
 */
package com.meizu.microsocial.comment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommentActivity substitute = (CommentActivity)target;
    substitute.contentId = substitute.getIntent().getIntExtra("content_id", substitute.contentId);
    substitute.autoEject = substitute.getIntent().getBooleanExtra("auto_eject", substitute.autoEject);
  }
}
