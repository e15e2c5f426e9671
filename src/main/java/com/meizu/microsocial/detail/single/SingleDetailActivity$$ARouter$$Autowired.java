/*
 * Fills a SingleDetailActivity's fields from the extras of the Intent that launched it when inject
 * is given that activity. Primitive extras fall back to the field's current value, so whatever the
 * field was set to before inject survives a missing key.
 */
package com.meizu.microsocial.detail.single;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.data.SingleCommentData;

public class SingleDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is passed any object other than a
    // SingleDetailActivity.
    SingleDetailActivity substitute = (SingleDetailActivity) target;
    // getIntExtra returns its second argument when the key is absent, so contentId and notifyId
    // keep their earlier values.
    substitute.contentId = substitute.getIntent().getIntExtra("content_id", substitute.contentId);
    substitute.notifyId = substitute.getIntent().getIntExtra("nofify_id", substitute.notifyId);
    // Unlike the other extras there is no fallback here, so commentData becomes null when
    // "comment_data" is missing.
    substitute.commentData = (SingleCommentData) substitute.getIntent().getParcelableExtra("comment_data");
    substitute.isRecommend = substitute.getIntent().getBooleanExtra("is_recommend", substitute.isRecommend);
    substitute.isMine = substitute.getIntent().getBooleanExtra("is_mine", substitute.isMine);
  }
}
