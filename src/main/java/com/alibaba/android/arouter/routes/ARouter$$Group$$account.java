/*
 * Registers the one route of the "account" group. loadInto adds a single entry to the caller's
 * atlas map, keyed by its path, whose metadata names the destination activity and one declared
 * parameter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.micrologin.account.VerifyCodeActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/account/verifycode", RouteMeta.build(RouteType.ACTIVITY, VerifyCodeActivity.class, "/account/verifycode", "account", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
  }
}
