/*
 * Registers the eight "maker" routes into the atlas passed to loadInto, mixing activity and
 * fragment destinations under one group. The RouteType argument is what separates them: FRAGMENT
 * entries name fragment classes and ACTIVITY entries name activities. Apart from that argument,
 * every build call has the same shape.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.micromaker.article.ArticleFragment;
import com.meizu.micromaker.earnings.EarningRecordActivity;
import com.meizu.micromaker.extractApply.ExtractApplyActivity;
import com.meizu.micromaker.home.MakerActivity;
import com.meizu.micromaker.my.MyFragment;
import com.meizu.micromaker.task.TaskFragment;
import com.meizu.micromaker.task.taskDetail.TaskDetailActivity;
import com.meizu.micromaker.verify.VerifyActivity;

import java.util.Map;

public class ARouter$$Group$$maker implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The fragment routes /maker/article, /maker/my and /maker/task all pass null for parameters,
    // so none of them declares a parameter name.
    atlas.put("/maker/article", RouteMeta.build(RouteType.FRAGMENT, ArticleFragment.class, "/maker/article", "maker", null, -1, -2147483648));
    atlas.put("/maker/earn", RouteMeta.build(RouteType.ACTIVITY, EarningRecordActivity.class, "/maker/earn", "maker", null, -1, -2147483648));
    atlas.put("/maker/extract", RouteMeta.build(RouteType.ACTIVITY, ExtractApplyActivity.class, "/maker/extract", "maker", new java.util.HashMap<String, Integer>(){{put("id", 3); }}, -1, -2147483648));
    atlas.put("/maker/home", RouteMeta.build(RouteType.ACTIVITY, MakerActivity.class, "/maker/home", "maker", new java.util.HashMap<String, Integer>(){{put("page", 8); }}, -1, -2147483648));
    atlas.put("/maker/my", RouteMeta.build(RouteType.FRAGMENT, MyFragment.class, "/maker/my", "maker", null, -1, -2147483648));
    atlas.put("/maker/task", RouteMeta.build(RouteType.FRAGMENT, TaskFragment.class, "/maker/task", "maker", null, -1, -2147483648));
    // id carries code 3, as it does at /maker/extract, and title adds code 8. Because HashMap is
    // unordered, the order of the two puts has no effect.
    atlas.put("/maker/taskdetail", RouteMeta.build(RouteType.ACTIVITY, TaskDetailActivity.class, "/maker/taskdetail", "maker", new java.util.HashMap<String, Integer>(){{put("id", 3); put("title", 8); }}, -1, -2147483648));
    atlas.put("/maker/verify", RouteMeta.build(RouteType.ACTIVITY, VerifyActivity.class, "/maker/verify", "maker", null, -1, -2147483648));
  }
}
