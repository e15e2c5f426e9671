/*
 * Fills the caller-supplied atlas with the four "cropimage" routes, each keyed by the same path
 * string that is passed to RouteMeta.build, so each key and its stored path agree. loadInto only
 * adds entries, and a key already in the map is replaced, as Map.put does.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.cropview.AdjustImageActivity;
import com.meizu.cropview.EditImageActivity;
import com.meizu.cropview.pickImage.PickImageActivity;
import com.meizu.cropview.pickImage.ViewImageActivity;

import java.util.Map;

public class ARouter$$Group$$cropimage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cropimage/adjust_image", RouteMeta.build(RouteType.ACTIVITY, AdjustImageActivity.class, "/cropimage/adjust_image", "cropimage", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
    // Each parameter map pairs an extra name with an integer type code, and this route declares
    // five. Every cropimage route passes -1 and Integer.MIN_VALUE as the last two build arguments.
    atlas.put("/cropimage/edit_image", RouteMeta.build(RouteType.ACTIVITY, EditImageActivity.class, "/cropimage/edit_image", "cropimage", new java.util.HashMap<String, Integer>(){{put("images", 8); put("min", 6); put("max", 6); put("aspectRatio", 6); put("position", 3); }}, -1, -2147483648));
    atlas.put("/cropimage/pick_image", RouteMeta.build(RouteType.ACTIVITY, PickImageActivity.class, "/cropimage/pick_image", "cropimage", new java.util.HashMap<String, Integer>(){{put("min", 6); put("max", 6); put("max_select", 3); put("hasSelectNum", 3); }}, -1, -2147483648));
    atlas.put("/cropimage/view_image", RouteMeta.build(RouteType.ACTIVITY, ViewImageActivity.class, "/cropimage/view_image", "cropimage", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
  }
}
