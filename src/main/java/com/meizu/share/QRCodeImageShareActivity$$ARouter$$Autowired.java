/*
 * Copies the share activity's launch extras into its public fields, each under its route key. The
 * boolean and long fields keep their current values when the extra is absent, while the string and
 * list fields become null.
 */
package com.meizu.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class QRCodeImageShareActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        QRCodeImageShareActivity substitute = (QRCodeImageShareActivity)target;
        substitute.storageSandbox = substitute.getIntent().getBooleanExtra("storage_sandbox", substitute.storageSandbox);
        substitute.shortLinkUrl = substitute.getIntent().getStringExtra("short_link_url");
        // The extra is cast without a check, so it must have been put as an ArrayList of strings.
        // Any other Serializable type throws ClassCastException here.
        substitute.imageUrls = (ArrayList<String>)substitute.getIntent().getSerializableExtra("image_url");
        substitute.author = substitute.getIntent().getStringExtra("author");
        substitute.createTime = substitute.getIntent().getLongExtra("create_time", substitute.createTime);
        substitute.titleText = substitute.getIntent().getStringExtra("title");
        substitute.messageText = substitute.getIntent().getStringExtra("message");
        substitute.avatarUrl= substitute.getIntent().getStringExtra("avatar_url");
    }
}
