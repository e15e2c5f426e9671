/*
 * View callbacks for the extract screen: a page of records with a more-pages flag, an error
 * message, or a resubmission outcome as a message and code.
 */
package com.meizu.micromaker.extractApply;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.ItemViewProvider.extractItem.ExtractItem;

import java.util.List;

public class ExtractApplyContract {

  interface ExtractApplyView extends BaseView {
    void showError(String msg);

    void showResult(String msg, int result);

    void showRecords(List<ExtractItem> extractList, boolean hasMore);
  }
}
