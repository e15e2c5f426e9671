/*
 * Copies launch-intent extras into the public fields of an ImageShareActivity when ARouter injects
 * it, one extra key per field.
 */
package com.meizu.share;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ImageShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up on every inject call, although the extras below are all read straight from the
    // intent.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageShareActivity substitute = (ImageShareActivity)target;
    // Boolean, int and float extras pass the field's current value as the default, so a missing
    // extra leaves the field unchanged. The String extras below become null when missing.
    substitute.storageSandbox = substitute.getIntent().getBooleanExtra("storage_sandbox", substitute.storageSandbox);
    substitute.shortLinkUrl = substitute.getIntent().getStringExtra("short_link_url");
    substitute.imageUrl = substitute.getIntent().getStringExtra("image_url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.message = substitute.getIntent().getStringExtra("message");
    substitute.imageWidth = substitute.getIntent().getIntExtra("image_width", substitute.imageWidth);
    substitute.imageHeight = substitute.getIntent().getIntExtra("image_height", substitute.imageHeight);
    substitute.goodsPrice = substitute.getIntent().getFloatExtra("goods_price", substitute.goodsPrice);
    substitute.goodsShare = substitute.getIntent().getBooleanExtra("goods_share", substitute.goodsShare);
    substitute.goodsShareBackgroundColor = substitute.getIntent().getIntExtra("goods_share_background_color", substitute.goodsShareBackgroundColor);
  }
}
