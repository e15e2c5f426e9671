/*
 * Fetches one page of tasks from the repository and turns the JSON reply into TaskItem rows for
 * the view. A non-200 code, or a stream error, becomes showError. A missing data object, or an
 * empty rows array, becomes showTasks(null, true). Otherwise each row is converted and sent along
 * with the server's hasMore flag.
 */
package com.meizu.micromaker.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micromaker.ItemViewProvider.taskItem.TaskItem;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TaskPresenter extends BasePresenter<TaskContract.TaskView> {

    public void loadTasks(int page) {
        requestTasks(page);
    }

    private void requestTasks(int page) {
        // Each call starts its own subscription. onNext casts the emitted value to a fastjson
        // JSONObject, so the repository must emit that type.
        MucApiRepository.getInstance().requestTaskList(page).subscribe(new Observer() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(final JSONObject response) {
                // fastjson's getIntValue yields 0 for a missing code, so a reply without one takes
                // the error path.
                if (response.getIntValue("code") != 200) {
                    getView().showError(response.getString("msg"));
                    return;
                }
                JSONObject dataJson = response.getJSONObject("data");
                if (dataJson == null) {
                    getView().showTasks(null, true);
                    return;
                }


                JSONArray articles = dataJson.getJSONArray("rows");

                // A missing rows array and an empty one are handled alike: no items, with the flag
                // set to true.
                if (articles == null || articles.size() == 0) {
                    getView().showTasks(null, true);
                    return;
                }


                List<TaskItem> items = new ArrayList<>();
                for (int i = 0; i < articles.size(); i++) {
                    TaskBean taskBean = articles.getObject(i, TaskBean.class);

                    TaskItem taskItem = convertTask(taskBean);
                    items.add(taskItem);
                }

                // The server's hasMore value becomes the view's isLoadMore flag.
                getView().showTasks(items, dataJson.getBoolean("hasMore"));
            }

            @Override public void onError(Throwable e) {
                Logger.error(e);
                getView().showError(e.getMessage());
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * Copies bean fields onto the list item. The end time becomes the content text, the
     * participation number the joined count, the scheduled number the total count, the task number
     * the sub-status, and the task name the title.
     */
    private TaskItem convertTask(TaskBean taskBean) {
        TaskItem taskItem = new TaskItem();
        taskItem.setContent(taskBean.getEndTime());
        taskItem.setId(taskBean.getId());
        taskItem.setJoinedCount(taskBean.getParticipationNo());
        taskItem.setShareCost(taskBean.getShareCost());
        taskItem.setPromotionCost(taskBean.getPromotionCost());
        taskItem.setStatus(taskBean.getTaskStatus());
        taskItem.setSubStatus(taskBean.getTaskNo());
        taskItem.setTotalCount(taskBean.getScheduledTaskNo());
        taskItem.setTitle(taskBean.getTaskName());
        return taskItem;
    }
}
