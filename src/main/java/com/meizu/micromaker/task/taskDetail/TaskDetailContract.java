/*
 * Declares the task detail view's callbacks: either the article list together with the task's own
 * info and a load-more flag, or an error message.
 */
package com.meizu.micromaker.task.taskDetail;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.ItemViewProvider.articleItem.ArticleItem;
import com.meizu.micromaker.repo.bean.TaskInfo;

import java.util.List;

public class TaskDetailContract {

    interface TaskDetailView extends BaseView {

        void showTasks(List<ArticleItem> tasks, TaskInfo taskInfo, boolean isLoadMore);

        void showError(String msg);
    }
}
