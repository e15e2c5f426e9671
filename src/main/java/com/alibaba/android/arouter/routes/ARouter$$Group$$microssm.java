package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.microsocial.home.follow.FollowFragment;
import com.meizu.microsocial.home.interaction.InteractionFragment;
import com.meizu.microsocial.home.interaction.mine.InteractionAboutMeActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.home.recommend.RecommendFragment;
import com.meizu.microsocial.home.recommend.RecommendHomePage;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;
import com.meizu.microsocial.upgrade.UpgradeActivity;

import java.util.Map;

/**
 * Group microssm, from the @Route annotations of the app's screens that are in the build.
 */
public class ARouter$$Group$$microssm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/microssm/follow", RouteMeta.build(RouteType.FRAGMENT, FollowFragment.class, "/microssm/follow", "microssm", new java.util.HashMap<String, Integer>(){{put("name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/interaction", RouteMeta.build(RouteType.FRAGMENT, InteractionFragment.class, "/microssm/interaction", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/interaction_about_me", RouteMeta.build(RouteType.ACTIVITY, InteractionAboutMeActivity.class, "/microssm/interaction_about_me", "microssm", new java.util.HashMap<String, Integer>(){{put("type", 3); put("content_id", 3); }}, -1, -2147483648));
    atlas.put("/microssm/recommend", RouteMeta.build(RouteType.FRAGMENT, RecommendFragment.class, "/microssm/recommend", "microssm", new java.util.HashMap<String, Integer>(){{put("sceneid", 8); put("ishome", 0); put("type", 3); put("uid", 4); put("title", 8); put("isSearch", 0); put("visibleHeight", 3); put("displaystate", 0); put("is_mine", 0); }}, -1, -2147483648));
    atlas.put("/microssm/recommend_home_list", RouteMeta.build(RouteType.FRAGMENT, RecommendHomePage.class, "/microssm/recommend_home_list", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/microssm/home", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/system_setting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/microssm/system_setting", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/upgrade", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/microssm/upgrade", "microssm", new java.util.HashMap<String, Integer>(){{put("updateInfo", 10); }}, -1, -2147483648));
  }
}
