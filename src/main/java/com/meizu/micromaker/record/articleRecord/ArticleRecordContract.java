/*
 * Declares the view callback that ArticleRecordPresenter uses to deliver a page of article records
 * and an end flag.
 */
package com.meizu.micromaker.record.articleRecord;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.record.RecordItem;

import java.util.List;

public class ArticleRecordContract {
    interface ArticleView extends BaseView {
        void showItems(List<RecordItem> items, boolean isEnd);
    }
}
