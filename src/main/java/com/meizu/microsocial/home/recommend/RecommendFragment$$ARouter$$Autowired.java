/*
 * Copies routed arguments into a RecommendFragment. inject casts the target and reads each key
 * from the fragment's arguments Bundle into the public field of the same @Autowired name. It needs
 * getArguments() to be set before it is called.
 */
package com.meizu.microsocial.home.recommend;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecommendFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RecommendFragment substitute = (RecommendFragment) target;
        // A key that is absent gives the Bundle default: null for strings, false for booleans, 0
        // for ints and 0L for longs.
        substitute.sceneId = substitute.getArguments().getString("sceneid");
        substitute.isHome = substitute.getArguments().getBoolean("ishome");
        substitute.contentType = substitute.getArguments().getInt("type");
        substitute.userId = substitute.getArguments().getLong("uid");
        substitute.title = substitute.getArguments().getString("title");
        substitute.isSearch = substitute.getArguments().getBoolean("isSearch");
        substitute.visibleHeight = substitute.getArguments().getInt("visibleHeight");
        substitute.displayState = substitute.getArguments().getBoolean("displaystate");
        substitute.isMine = substitute.getArguments().getBoolean("is_mine");

    }
}
