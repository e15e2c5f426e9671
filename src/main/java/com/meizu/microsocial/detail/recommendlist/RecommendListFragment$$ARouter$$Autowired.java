/*
 * Copies the route arguments "id", "scene_id", "ishome" and "recommend" from the
 * RecommendListFragment's argument Bundle into its matching public fields when ARouter injects it.
 */
package com.meizu.microsocial.detail.recommendlist;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class RecommendListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecommendListFragment substitute = (RecommendListFragment)target;
    // A missing key takes the Bundle default: 0 for getInt, null for getString and false for
    // getBoolean.
    substitute.recommendId = substitute.getArguments().getInt("id");
    substitute.sceneId = substitute.getArguments().getString("scene_id");
    substitute.isHome = substitute.getArguments().getBoolean("ishome");
    substitute.isRecommend = substitute.getArguments().getBoolean("recommend");
  }
}
