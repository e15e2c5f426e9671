/*
 * View callbacks the earnings presenter drives: a page of items with a more-pages flag and a
 * total, or an error message.
 */
package com.meizu.micromaker.earnings;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.ItemViewProvider.earning.EarningItem;

import java.util.List;

public class EarningRecordContract {

  interface EarningRecordView extends BaseView {
    void showError(String msg);

    void showEarnings(List<EarningItem> items, boolean hasMore, int totalCount);
  }
}
