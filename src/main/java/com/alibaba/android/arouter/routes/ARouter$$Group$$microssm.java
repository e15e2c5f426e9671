package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.microsocial.manager.PostManagerActivity;
import com.meizu.microsocial.plate.PlateCoreActivity;
import com.meizu.microsocial.plate.more.MorePlateActivity;
import com.meizu.microsocial.plate.page.PlateHomeFragment;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;

import java.util.Map;

/**
 * Group microssm, from the @Route annotations of the app's screens that are in the build.
 */
public class ARouter$$Group$$microssm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/microssm/plate_core_page", RouteMeta.build(RouteType.ACTIVITY, PlateCoreActivity.class, "/microssm/plate_core_page", "microssm", new java.util.HashMap<String, Integer>() {{put("plate_id", 3); put("plate_name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/plate_home_page", RouteMeta.build(RouteType.FRAGMENT, PlateHomeFragment.class, "/microssm/plate_home_page", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/plate_more_page", RouteMeta.build(RouteType.ACTIVITY, MorePlateActivity.class, "/microssm/plate_more_page", "microssm", new java.util.HashMap<String, Integer>() {{put("is_plate_recommend", 0); }}, -1, -2147483648));
    atlas.put("/microssm/post_manager", RouteMeta.build(RouteType.ACTIVITY, PostManagerActivity.class, "/microssm/post_manager", "microssm", new java.util.HashMap<String, Integer>() {{put("uid", 8); put("userName", 8); put("imageUrl", 8); put("contentId", 8); put("title", 8); put("content", 8); put("forum_id", 8); put("forum_tag_list", 9); }}, -1, -2147483648));
    atlas.put("/microssm/system_setting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/microssm/system_setting", "microssm", null, -1, -2147483648));
  }
}
