package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.image.ImageViewerActivity;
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
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/microssm/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/microssm/home", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/system_setting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/microssm/system_setting", "microssm", null, -1, -2147483648));
    atlas.put("/microssm/upgrade", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/microssm/upgrade", "microssm", new java.util.HashMap<String, Integer>(){{put("updateInfo", 10); }}, -1, -2147483648));
    atlas.put("/microssm/topics", RouteMeta.build(RouteType.ACTIVITY, TopicsActivity.class, "/microssm/topics", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_model", 3); put("type", 3); }}, -1, -2147483648));
    atlas.put("/microssm/topics_more", RouteMeta.build(RouteType.ACTIVITY, TopicsMoreViewActivity.class, "/microssm/topics_more", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_id", 3); put("name", 8); }}, -1, -2147483648));
    atlas.put("/microssm/image_viewer", RouteMeta.build(RouteType.ACTIVITY, ImageViewerActivity.class, "/microssm/image_viewer", "microssm", new java.util.HashMap<String, Integer>(){{put("image_list", 9); put("image_index", 3); }}, -1, -2147483648));
    atlas.put("/microssm/post", RouteMeta.build(RouteType.ACTIVITY, PostActivity.class, "/microssm/post", "microssm", new java.util.HashMap<String, Integer>(){{put("topics_data", 10); put("forum_name", 8); put("forum_id", 8); put("forum_tag_list", 9); }}, -1, 1));
    atlas.put("/microssm/location_search", RouteMeta.build(RouteType.ACTIVITY, LocationSearchActivity.class, "/microssm/location_search", "microssm", new java.util.HashMap<String, Integer>(){{put("latitude", 7); put("longitude", 7); put("city", 8); }}, -1, -2147483648));
    atlas.put("/microssm/post_viewbig_photo", RouteMeta.build(RouteType.ACTIVITY, ViewBigPhotoActivity.class, "/microssm/post_viewbig_photo", "microssm", new java.util.HashMap<String, Integer>(){{put("images", 8); put("position", 3); }}, -1, -2147483648));
    atlas.put("/microssm/location_info", RouteMeta.build(RouteType.ACTIVITY, LocationActivity.class, "/microssm/location_info", "microssm", new java.util.HashMap<String, Integer>(){{put("contentId", 3); put("locationId", 3); put("name", 8); put("address", 8); }}, -1, -2147483648));
  }
}
