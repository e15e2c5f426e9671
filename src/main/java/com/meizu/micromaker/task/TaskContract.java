/*
 * Declares the view callbacks that the task presenter drives: either a page of tasks with a
 * load-more flag, or an error message.
 */
package com.meizu.micromaker.task;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.micromaker.ItemViewProvider.taskItem.TaskItem;

import java.util.List;

public class TaskContract {


    interface TaskView extends BaseView{

        void showTasks(List<TaskItem> taskList, boolean isLoadMore);

        void showError(String msg);
    }
}
