/*
 * Copies the launch intent's "position" and "images" extras into a ViewBigPhotoActivity when
 * ARouter.getInstance().inject is called on it, which that activity does in onCreate before it
 * builds its pager.
 */
package com.meizu.microsocial.post.viewBigPhoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ViewBigPhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewBigPhotoActivity substitute = (ViewBigPhotoActivity)target;
    // A missing extra keeps the field's current value, which is 0 unless something set it earlier.
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
    substitute.images = substitute.getIntent().getStringExtra("images");
  }
}
