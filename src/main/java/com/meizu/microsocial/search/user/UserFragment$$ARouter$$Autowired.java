/*
 * Fills UserFragment's isSearch flag from the fragment's argument bundle when ARouter injection
 * runs in onCreate. The arguments bundle must already be set, and a missing key reads as false.
 */
package com.meizu.microsocial.search.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    /**
     * ARouter依赖注入
     */
    @Override
    public void inject(Object target) {
        //序列化解析服务
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        UserFragment substitute = (UserFragment)target;

        //获取数据
        substitute.isSearch = substitute.getArguments().getBoolean("isSearch");
    }
}
