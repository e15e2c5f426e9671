/*
 * Copies the four launch extras that PostActivity reads into its public fields, using the same
 * keys as its @Autowired annotations. PostActivity runs it through ARouter's inject(this) call.
 */
package com.meizu.microsocial.post;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.data.TopicsData;

public class PostActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PostActivity substitute = (PostActivity)target;
    // An extra that is missing leaves its field null. The tag list is read back as a Serializable
    // ArrayList.
    substitute.topicsData = (TopicsData)substitute.getIntent().getParcelableExtra("topics_data");
    substitute.forumName = (java.lang.String)substitute.getIntent().getStringExtra("forum_name");
    substitute.forumId = (java.lang.String)substitute.getIntent().getStringExtra("forum_id");
    substitute.forumTagList = (java.util.ArrayList<com.meizu.microsocial.data.PlateTagData>)substitute.getIntent().getSerializableExtra("forum_tag_list");
  }
}
