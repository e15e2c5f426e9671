/*
 * Registers LoginInterceptor at priority 8, which orders it among the app's interceptors; the
 * router's interceptor table rejects two interceptors with the same priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.meizu.micrologin.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$micrologin implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(8, LoginInterceptor.class);
  }
}
