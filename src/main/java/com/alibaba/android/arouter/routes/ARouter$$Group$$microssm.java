/*
 * Fills the router's shared path table with every route of the microssm group. For each path it
 * builds a RouteMeta giving the target kind (activity or fragment), the target class, the path,
 * the group, the extras the target declares with a type code for each, a priority and an extras
 * value. ARouter$$Root$$microssm maps the group name microssm to this class. The router calls
 * loadInto with its table the first time a path of this group is looked up. Every key here begins
 * with /microssm/ and every entry names microssm as its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.microsocial.comment.CommentActivity;
import com.meizu.microsocial.detail.DetailActivity;
import com.meizu.microsocial.detail.recommendlist.RecommendListFragment;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.image.ImageViewerActivity;
import com.meizu.microsocial.message.SystemMessage.SystemMessageActivity;
import com.meizu.microsocial.personal.homepage.PersonalHomepageActivity;
import com.meizu.microsocial.personal.homepage.topics.FavoriteTopicsFragment;
import com.meizu.microsocial.personal.myfollow.MyFollowActivity;
import com.meizu.microsocial.personalSetting.GetStringActivity;
import com.meizu.microsocial.personalSetting.PersonalSettingActivity;
import com.meizu.microsocial.search.SearchActivity;
import com.meizu.microsocial.search.user.UserFragment;
import com.meizu.microsocial.home.follow.FollowFragment;
import com.meizu.microsocial.home.interaction.InteractionFragment;
import com.meizu.microsocial.home.interaction.mine.InteractionAboutMeActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.home.recommend.RecommendFragment;
import com.meizu.microsocial.home.recommend.RecommendHomePage;
import com.meizu.microsocial.manager.PostManagerActivity;
import com.meizu.microsocial.plate.PlateCoreActivity;
import com.meizu.microsocial.plate.more.MorePlateActivity;
import com.meizu.microsocial.plate.page.PlateHomeFragment;
import com.meizu.microsocial.location.LocationActivity;
import com.meizu.microsocial.post.PostActivity;
import com.meizu.microsocial.post.locationsearch.LocationSearchActivity;
import com.meizu.microsocial.post.viewBigPhoto.ViewBigPhotoActivity;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;
import com.meizu.microsocial.upgrade.UpgradeActivity;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microsocial.topics.more.TopicsMoreViewActivity;

import java.util.Map;

/**
 * Group microssm, from the @Route annotations of the app's screens that are in the build.
 */
public class ARouter$$Group$$microssm implements IRouteGroup {
  /**
   * Only puts entries and reads nothing from atlas, so an existing entry with the same key is
   * replaced. Each extras map is a double-brace anonymous HashMap subclass that is built anew on
   * each call. A null map means the route declares no typed extras. All entries share priority -1.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The keys of the map are the extra names the target declares. When a route is opened from a
    // URI, the router takes each of these keys from the query and converts its value by the code
    // beside it, so a key missing from the map is not converted.
    atlas.put("/microssm/comment", RouteMeta.build(RouteType.ACTIVITY, CommentActivity.class, "/microssm/comment", "microssm", new java.util.HashMap<String, Integer>(){{put("content_id", 3); put("auto_eject", 0); }}, -1, -2147483648));
    // A code belongs to a key's type, not to the route. recommend here and ishome on the fragment
    // route below share one code, so changing a field's type in a target means changing its code
    // in every route that lists that key.
    atlas.put("/microssm/detail", RouteMeta.build(RouteType.ACTIVITY, DetailActivity.class, "/microssm/detail", "microssm", new java.util.HashMap<String, Integer>(){{put("id", 3); put("title", 8); put("recommend", 0); put("scene_id", 8); }}, -1, -2147483648));
    // A FRAGMENT route does not start anything: navigating to it returns a new fragment instance
    // with the extras as its arguments, and the caller places that fragment itself.
    atlas.put("/microssm/detailfragment", RouteMeta.build(RouteType.FRAGMENT, RecommendListFragment.class, "/microssm/detailfragment", "microssm", new java.util.HashMap<String, Integer>(){{put("id", 3); put("scene_id", 8); put("ishome", 0); put("recommend", 0); }}, -1, -2147483648));
    atlas.put("/microssm/single_detail", RouteMeta.build(RouteType.ACTIVITY, SingleDetailActivity.class, "/microssm/single_detail", "microssm", new java.util.HashMap<String, Integer>(){{put("content_id", 3); put("nofify_id", 3); put("comment_data", 10); put("is_recommend", 0); put("is_mine", 0); }}, -1, -2147483648));
    // uid here has the same code as on the personal homepage fragments and /microssm/recommend.
    // /microssm/message_system and /microssm/post_manager give uid a different code, so one key
    // name does not mean one type across the group.
    atlas.put("/microssm/follow_and_fans", RouteMeta.build(RouteType.ACTIVITY, MyFollowActivity.class, "/microssm/follow_and_fans", "microssm", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uid", 4); }}, -1, -2147483648));
    atlas.put("/microssm/message_system", RouteMeta.build(RouteType.ACTIVITY, SystemMessageActivity.class, "/microssm/message_system", "microssm", new java.util.HashMap<String, Integer>(){{put("title", 8); put("uid", 8); }}, -1, -2147483648));
    // No extras map, and an extras value of 1 instead of -2147483648 (Integer.MIN_VALUE), which
    // every other route keeps apart from /microssm/post. Interceptors see this value through the
    // postcard's extra.
    atlas.put("/microssm/personalinfo", RouteMeta.build(RouteType.ACTIVITY, PersonalSettingActivity.class, "/microssm/personalinfo", "microssm", null, -1, 1));
    atlas.put("/microssm/personaLedit", RouteMeta.build(RouteType.ACTIVITY, GetStringActivity.class, "/microssm/personaledit", "microssm", new java.util.HashMap<String, Integer>(){{put("title", 8); put("hint", 8); put("isText", 0); put("minLength", 3); put("maxLength", 3); }}, -1, -2147483648));
    atlas.put("/microssm/personal_homepage", RouteMeta.build(RouteType.ACTIVITY, PersonalHomepageActivity.class, "/microssm/personal_homepage", "microssm", new java.util.HashMap<String, Integer>(){{put("user_uid", 4); put("name", 8); }}, -1, -2147483648));
    // UserFragment and FavoriteTopicsFragment both take isSearch with the same code, as does
    // /microssm/recommend, so a URI flag means the same thing on all three.
    atlas.put("/microssm/personal_interested", RouteMeta.build(RouteType.FRAGMENT, UserFragment.class, "/microssm/personal_interested", "microssm", new java.util.HashMap<String, Integer>(){{put("isSearch", 0); }}, -1, -2147483648));
    atlas.put("/microssm/personal_topics", RouteMeta.build(RouteType.FRAGMENT, FavoriteTopicsFragment.class, "/microssm/personal_topics", "microssm", new java.util.HashMap<String, Integer>(){{put("uid", 4); put("isSearch", 0); put("visibleHeight", 3); }}, -1, -2147483648));
    // Routes with a null map, such as this one, the interaction fragment and home, have no keys to
    // convert, so no query value of an opening URI is turned into a typed extra.
    atlas.put("/microssm/search_content", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/microssm/search_content", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/follow", RouteMeta.build(RouteType.FRAGMENT, FollowFragment.class, "/microssm/follow", "microssm", new java.util.HashMap<String, Integer>(){{put("name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/interaction", RouteMeta.build(RouteType.FRAGMENT, InteractionFragment.class, "/microssm/interaction", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/interaction_about_me", RouteMeta.build(RouteType.ACTIVITY, InteractionAboutMeActivity.class, "/microssm/interaction_about_me", "microssm", new java.util.HashMap<String, Integer>(){{put("type", 3); put("content_id", 3); }}, -1, -2147483648));
    // The largest map in the group, with nine keys. sceneid here is a different key from scene_id
    // on the detail routes, so a URI must use the spelling that belongs to the route it opens.
    atlas.put("/microssm/recommend", RouteMeta.build(RouteType.FRAGMENT, RecommendFragment.class, "/microssm/recommend", "microssm", new java.util.HashMap<String, Integer>(){{put("sceneid", 8); put("ishome", 0); put("type", 3); put("uid", 4); put("title", 8); put("isSearch", 0); put("visibleHeight", 3); put("displaystate", 0); put("is_mine", 0); }}, -1, -2147483648));
    atlas.put("/microssm/recommend_home_list", RouteMeta.build(RouteType.FRAGMENT, RecommendHomePage.class, "/microssm/recommend_home_list", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/microssm/home", "microssm", null, -1, -2147483648));
    // plate_id and plate_name reach PlateCoreActivity with the same codes that id and title have
    // on the detail routes.
    atlas.put("/microssm/plate_core_page", RouteMeta.build(RouteType.ACTIVITY, PlateCoreActivity.class, "/microssm/plate_core_page", "microssm", new java.util.HashMap<String, Integer>() {{put("plate_id", 3); put("plate_name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/plate_home_page", RouteMeta.build(RouteType.FRAGMENT, PlateHomeFragment.class, "/microssm/plate_home_page", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/plate_more_page", RouteMeta.build(RouteType.ACTIVITY, MorePlateActivity.class, "/microssm/plate_more_page", "microssm", new java.util.HashMap<String, Integer>() {{put("is_plate_recommend", 0); }}, -1, -2147483648));
    // contentId here uses a different code from contentId on /microssm/location_info, so the two
    // screens cannot be fed the same converted value. forum_tag_list is the only key in this map
    // with its own code.
    atlas.put("/microssm/post_manager", RouteMeta.build(RouteType.ACTIVITY, PostManagerActivity.class, "/microssm/post_manager", "microssm", new java.util.HashMap<String, Integer>() {{put("uid", 8); put("userName", 8); put("imageUrl", 8); put("contentId", 8); put("title", 8); put("content", 8); put("forum_id", 8); put("forum_tag_list", 9); }}, -1, -2147483648));
    atlas.put("/microssm/system_setting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/microssm/system_setting", "microssm", null, -1, -2147483648));
    // updateInfo shares its code with comment_data and topics_data, the other two keys that carry
    // a whole object rather than a simple value.
    atlas.put("/microssm/upgrade", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/microssm/upgrade", "microssm", new java.util.HashMap<String, Integer>(){{put("updateInfo", 10); }}, -1, -2147483648));
    atlas.put("/microssm/topics", RouteMeta.build(RouteType.ACTIVITY, TopicsActivity.class, "/microssm/topics", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_model", 3); put("type", 3); }}, -1, -2147483648));
    atlas.put("/microssm/topics_more", RouteMeta.build(RouteType.ACTIVITY, TopicsMoreViewActivity.class, "/microssm/topics_more", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_id", 3); put("name", 8); }}, -1, -2147483648));
    // image_list uses the same code as forum_tag_list, while /microssm/post_viewbig_photo passes
    // images under another code, so the two viewers do not accept the same extra.
    atlas.put("/microssm/image_viewer", RouteMeta.build(RouteType.ACTIVITY, ImageViewerActivity.class, "/microssm/image_viewer", "microssm", new java.util.HashMap<String, Integer>(){{put("image_list", 9); put("image_index", 3); }}, -1, -2147483648));
    // The second route with extras value 1, like /microssm/personalinfo, so an interceptor that
    // checks the extra treats these two paths alike.
    atlas.put("/microssm/post", RouteMeta.build(RouteType.ACTIVITY, PostActivity.class, "/microssm/post", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_data", 10); put("forum_name", 8); put("forum_id", 8); put("forum_tag_list", 9); }}, -1, 1));
    // latitude and longitude are the only keys in the group with this code.
    atlas.put("/microssm/location_search", RouteMeta.build(RouteType.ACTIVITY, LocationSearchActivity.class, "/microssm/location_search", "microssm", new java.util.HashMap<String, Integer>(){{put("latitude", 7); put("longitude", 7); put("city", 8); }}, -1, -2147483648));
    atlas.put("/microssm/post_viewbig_photo", RouteMeta.build(RouteType.ACTIVITY, ViewBigPhotoActivity.class, "/microssm/post_viewbig_photo", "microssm", new java.util.HashMap<String, Integer>(){{put("images", 8); put("position", 3); }}, -1, -2147483648));
    // The route table ends here. A new @Route screen in the group adds one more put with its own
    // key, and that key must not repeat an existing one, or it replaces it.
    atlas.put("/microssm/location_info", RouteMeta.build(RouteType.ACTIVITY, LocationActivity.class, "/microssm/location_info", "microssm", new java.util.HashMap<String, Integer>(){{put("contentId", 3); put("locationId", 3); put("name", 8); put("address", 8); }}, -1, -2147483648));
  }
}
