/*
 * Registers all fifteen "login" routes into the atlas map passed to loadInto, one put per path.
 * The group argument equals each path's first segment rather than the Java package, so the two
 * share activities from another package sit here because their paths begin with /login. Each entry
 * carries either null or a map from parameter name to integer type code. Every route passes -1 and
 * Integer.MIN_VALUE as its remaining build arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.micrologin.BindFailActivity;
import com.meizu.micrologin.BindPhoneActivity;
import com.meizu.micrologin.CheckPhoneActivity;
import com.meizu.micrologin.FindPwdActivity;
import com.meizu.micrologin.PhoneLoginActivity;
import com.meizu.micrologin.PhoneRegionActivity;
import com.meizu.micrologin.account.AccountActivity;
import com.meizu.micrologin.account.ChangeNewPhoneActivity;
import com.meizu.micrologin.account.ChangePhoneActivity;
import com.meizu.micrologin.account.ChangePwdActivity;
import com.meizu.micrologin.account.ChangeThirdAccountActivity;
import com.meizu.micrologin.account.ThirdAccountBindFailActivity;
import com.meizu.micrologin.home.LoginActivity;
import com.meizu.share.ImageShareActivity;
import com.meizu.share.QRCodeImageShareActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter map here, on the next line and at /login/checkphone means these routes
    // declare no parameter names.
    atlas.put("/login/account", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/login/account", "login", null, -1, -2147483648));
    atlas.put("/login/bindphoneactivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/login/bindphoneactivity", "login", null, -1, -2147483648));
    // The map literal uses double-brace initialization: an anonymous HashMap subclass whose
    // instance initializer runs the puts. The map is therefore already filled when it is handed to
    // build.
    atlas.put("/login/bindphonefail", RouteMeta.build(RouteType.ACTIVITY, BindFailActivity.class, "/login/bindphonefail", "login", new java.util.HashMap<String, Integer>(){{put("code", 8); put("data", 8); put("phone", 8); put("isChangePhone", 0); }}, -1, -2147483648));
    atlas.put("/login/bindthirdfail", RouteMeta.build(RouteType.ACTIVITY, ThirdAccountBindFailActivity.class, "/login/bindthirdfail", "login", new java.util.HashMap<String, Integer>(){{put("code", 8); put("data", 8); put("type", 3); }}, -1, -2147483648));
    // The name type has code 3 here, in the route above and at /login/changethirdapp, while the
    // phone parameter uses code 8 in every route that declares it.
    atlas.put("/login/changenewphone", RouteMeta.build(RouteType.ACTIVITY, ChangeNewPhoneActivity.class, "/login/changenewphone", "login", new java.util.HashMap<String, Integer>(){{put("type", 3); }}, -1, -2147483648));
    atlas.put("/login/changephone", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneActivity.class, "/login/changephone", "login", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
    atlas.put("/login/changepwd", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/login/changepwd", "login", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
    atlas.put("/login/changethirdapp", RouteMeta.build(RouteType.ACTIVITY, ChangeThirdAccountActivity.class, "/login/changethirdapp", "login", new java.util.HashMap<String, Integer>(){{put("nickname", 8); put("avatar", 8); put("type", 3); }}, -1, -2147483648));
    atlas.put("/login/checkphone", RouteMeta.build(RouteType.ACTIVITY, CheckPhoneActivity.class, "/login/checkphone", "login", null, -1, -2147483648));
    atlas.put("/login/findpwd", RouteMeta.build(RouteType.ACTIVITY, FindPwdActivity.class, "/login/findpwd", "login", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
    atlas.put("/login/loginactivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", new java.util.HashMap<String, Integer>(){{put("failAction", 8); put("sucessAction", 8); }}, -1, -2147483648));
    atlas.put("/login/phone", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginActivity.class, "/login/phone", "login", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
    atlas.put("/login/reginphone", RouteMeta.build(RouteType.ACTIVITY, PhoneRegionActivity.class, "/login/reginphone", "login", new java.util.HashMap<String, Integer>(){{put("phone", 8); }}, -1, -2147483648));
    // This route declares ten parameters, the most in this group. HashMap keeps no insertion
    // order, so the order of the puts carries no meaning.
    atlas.put("/login/share_image_page", RouteMeta.build(RouteType.ACTIVITY, ImageShareActivity.class, "/login/share_image_page", "login", new java.util.HashMap<String, Integer>(){{put("goods_share_background_color", 3); put("image_height", 3); put("image_url", 8); put("goods_price", 6); put("short_link_url", 8); put("image_width", 3); put("title", 8); put("message", 8); put("storage_sandbox", 0); put("goods_share", 0); }}, -1, -2147483648));
    // Several names repeat from the previous route (image_url, short_link_url, title, message,
    // storage_sandbox), yet image_url has code 9 here against 8 there. Each route's map is
    // therefore read on its own, not shared by name.
    atlas.put("/login/share_qr_image_page", RouteMeta.build(RouteType.ACTIVITY, QRCodeImageShareActivity.class, "/login/share_qr_image_page", "login", new java.util.HashMap<String, Integer>(){{put("create_time", 4); put("avatar_url", 8); put("image_url", 9); put("author", 8); put("short_link_url", 8); put("title", 8); put("message", 8); put("storage_sandbox", 0); }}, -1, -2147483648));
  }
}
