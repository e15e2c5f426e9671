/*
 * Copies the routed arguments uid, isSearch and visibleHeight from the fragment's argument Bundle
 * into its public fields; FavoriteTopicsFragment.onCreate triggers this through ARouter.inject. A
 * key missing from the Bundle yields 0 or false. The fragment must have been given an argument
 * Bundle before injection.
 */
package com.meizu.microsocial.personal.homepage.topics;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FavoriteTopicsFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FavoriteTopicsFragment substitute = (FavoriteTopicsFragment)target;
    substitute.uid = substitute.getArguments().getLong("uid");
    substitute.isSearch = substitute.getArguments().getBoolean("isSearch");
    substitute.visibleHeight = substitute.getArguments().getInt("visibleHeight");
  }
}
