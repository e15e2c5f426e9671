/*
 * Registers two web-view routes under the "microlib" group, one activity and one fragment. The
 * atlas keys keep mixed case (webviewActivity) while the path given to RouteMeta.build is
 * lowercase. A lookup in this map must therefore use the key spelling.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.micromaker.BaseWebViewActivity;
import com.meizu.micromaker.WebViewFragment;

import java.util.Map;

public class ARouter$$Group$$microlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/microlib/webviewActivity", RouteMeta.build(RouteType.ACTIVITY, BaseWebViewActivity.class, "/microlib/webviewactivity", "microlib", null, -1, -2147483648));
    atlas.put("/microlib/webviewFragment", RouteMeta.build(RouteType.FRAGMENT, WebViewFragment.class, "/microlib/webviewfragment", "microlib", null, -1, -2147483648));
  }
}
