/*
 * Adds two fragment routes whose paths have three segments. The group argument still equals the
 * first segment, micromaker, and the remaining segments only tell the two record fragments apart.
 * Neither route declares parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meizu.micromaker.record.GoodsRecordFragment;
import com.meizu.micromaker.record.articleRecord.ArticleRecordFragment;

import java.util.Map;

public class ARouter$$Group$$micromaker implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/micromaker/record/article", RouteMeta.build(RouteType.FRAGMENT, ArticleRecordFragment.class, "/micromaker/record/article", "micromaker", null, -1, -2147483648));
    atlas.put("/micromaker/record/good", RouteMeta.build(RouteType.FRAGMENT, GoodsRecordFragment.class, "/micromaker/record/good", "micromaker", null, -1, -2147483648));
  }
}
