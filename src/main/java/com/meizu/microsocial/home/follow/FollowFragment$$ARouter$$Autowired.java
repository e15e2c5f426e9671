/*
 * Implements ARouter's ISyringe for FollowFragment, copying the "name" string from the fragment's
 * arguments bundle into its public name field when inject is called.
 */
package com.meizu.microsocial.home.follow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class FollowFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FollowFragment substitute = (FollowFragment)target;
    // The fragment must have an arguments bundle before injection, because getArguments() is
    // dereferenced directly.
    substitute.name = substitute.getArguments().getString("name");
  }
}
