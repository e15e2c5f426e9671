/*
 * Shows the task list screen, reached by route, as a linear list with pull-to-refresh styling. The
 * adapter's page requests go to TaskPresenter.loadTasks. The presenter answers through showTasks
 * or showError, and both feed back into the adapter. Tapping a row, or one of its child views,
 * opens the task detail route with the task's id and title as extras.
 */
package com.meizu.micromaker.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpFragment;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.taskItem.TaskItem;
import com.meizu.micromaker.MakerResources;

import java.util.List;

/**
 * 任务列表
 */
@Route(path = "/maker/task")
public class TaskFragment extends BaseMvpFragment implements TaskContract.TaskView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    TaskAdapter adapter;

    /**
     * The base fragment gets its presenter here, so a subclass can supply a different
     * TaskPresenter by overriding createTaskPresenter.
     */
    @Override protected BasePresenter createPresenter() {
        return createTaskPresenter();
    }

    protected TaskPresenter createTaskPresenter() {
        return new TaskPresenter();
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(MakerResources.Layout2.m_maker_fragment_task, container, false);
        recyclerView = contentView.findViewById(MakerResources.Id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not depend on its rows, so adding or removing items
        // does not force the list view itself to be re-measured.
        recyclerView.setHasFixedSize(true);


        refreshLayout = contentView.findViewById(MakerResources.Id.swip);
        refreshLayout.setColorSchemeResources(MakerResources.Color2.m_maker_color_indicator);
        refreshLayout.setEnabled(true);

        Logger.debug("task:" + recyclerView.toString());
        // The listener casts the base presenter to TaskPresenter. The cast holds because
        // createPresenter returns the object built by createTaskPresenter. The page number is
        // passed through unchanged.
        adapter = new TaskAdapter(recyclerView, new BaseAdapter.DataRequestListener() {
            @Override public void request(int page) {
                ((TaskPresenter) getPresenter()).loadTasks(page);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the fragment's adapter field rather than the callback
                // parameter, and both are the same adapter here. A null entry shows a short toast
                // instead of navigating.
                TaskItem item = (TaskItem) TaskFragment.this.adapter.getData().get(position);
                if (item != null) {
                    // The extra keys id and title must match the @Autowired names in
                    // TaskDetailActivity; otherwise its fields keep their defaults.
                    ARouter.getInstance().build("/maker/taskdetail")
                            .withInt("id", item.getId())
                            .withString("title", item.getTitle())
                            .navigation();
                } else {
                    Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
                }

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child-view click opens the same detail route as a row click, with the same id
                // and title extras.
                TaskItem item = (TaskItem) TaskFragment.this.adapter.getData().get(position);
                ARouter.getInstance().build("/maker/taskdetail")
                        .withInt("id", item.getId())
                        .withString("title", item.getTitle())
                        .navigation();
            }
        });

        recyclerView.setAdapter(adapter);


        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override public void showTasks(List<TaskItem> taskList, boolean isLoadMore) {
        // Presenter results go straight to the adapter. The flag is whatever the presenter derived
        // from the reply, which is true for a missing or empty page that arrives as a null list.
        adapter.onDataLoaded(taskList, isLoadMore);
    }

    @Override public void showError(String msg) {
        // An error resets the list through the adapter's refresh; the message text is not
        // displayed here.
        adapter.refresh();
    }
}
