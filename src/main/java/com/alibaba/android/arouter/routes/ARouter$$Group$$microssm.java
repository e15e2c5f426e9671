package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.microsocial.message.SystemMessage.SystemMessageActivity;
import com.meizu.microsocial.personal.homepage.PersonalHomepageActivity;
import com.meizu.microsocial.personal.homepage.topics.FavoriteTopicsFragment;
import com.meizu.microsocial.personal.myfollow.MyFollowActivity;
import com.meizu.microsocial.personalSetting.GetStringActivity;
import com.meizu.microsocial.search.SearchActivity;
import com.meizu.microsocial.search.user.UserFragment;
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
    atlas.put("/microssm/follow_and_fans", RouteMeta.build(RouteType.ACTIVITY, MyFollowActivity.class, "/microssm/follow_and_fans", "microssm", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uid", 4); }}, -1, -2147483648));
    atlas.put("/microssm/message_system", RouteMeta.build(RouteType.ACTIVITY, SystemMessageActivity.class, "/microssm/message_system", "microssm", new java.util.HashMap<String, Integer>(){{put("title", 8); put("uid", 8); }}, -1, -2147483648));
    atlas.put("/microssm/personaLedit", RouteMeta.build(RouteType.ACTIVITY, GetStringActivity.class, "/microssm/personaledit", "microssm", new java.util.HashMap<String, Integer>(){{put("title", 8); put("hint", 8); put("isText", 0); put("minLength", 3); put("maxLength", 3); }}, -1, -2147483648));
    atlas.put("/microssm/personal_homepage", RouteMeta.build(RouteType.ACTIVITY, PersonalHomepageActivity.class, "/microssm/personal_homepage", "microssm", new java.util.HashMap<String, Integer>(){{put("user_uid", 4); put("name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/personal_interested", RouteMeta.build(RouteType.FRAGMENT, UserFragment.class, "/microssm/personal_interested", "microssm", new java.util.HashMap<String, Integer>(){{put("isSearch", 0); }}, -1, -2147483648));
    atlas.put("/microssm/personal_topics", RouteMeta.build(RouteType.FRAGMENT, FavoriteTopicsFragment.class, "/microssm/personal_topics", "microssm", new java.util.HashMap<String, Integer>(){{put("uid", 4); put("isSearch", 0); put("visibleHeight", 3); }}, -1, -2147483648));
    atlas.put("/microssm/search_content", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/microssm/search_content", "microssm", null, -1, -2147483648));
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
