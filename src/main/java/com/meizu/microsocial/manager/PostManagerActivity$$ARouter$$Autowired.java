/*
 * Copies the activity's intent extras into its @Autowired fields when ARouter injects
 * PostManagerActivity. Six strings are read under the field's own name, forumId under the key
 * forum_id, and forumTagList is read as a Serializable under forum_tag_list and cast to an
 * ArrayList of PlateTagData. A missing extra leaves its field null.
 */
package com.meizu.microsocial.manager;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PostManagerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    PostManagerActivity substitute = (PostManagerActivity)target;
    substitute.uid = substitute.getIntent().getStringExtra("uid");
    substitute.userName = substitute.getIntent().getStringExtra("userName");
    substitute.imageUrl = substitute.getIntent().getStringExtra("imageUrl");
    substitute.contentId = substitute.getIntent().getStringExtra("contentId");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.content = substitute.getIntent().getStringExtra("content");

    substitute.forumId = substitute.getIntent().getStringExtra("forum_id");

    substitute.forumTagList = (java.util.ArrayList<com.meizu.microsocial.data.PlateTagData>) substitute.getIntent().getSerializableExtra("forum_tag_list");
  }
}
