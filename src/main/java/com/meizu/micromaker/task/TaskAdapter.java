/*
 * Binds task rows in a RecyclerView. It hands the view and a page-request listener to the shared
 * base adapter, and registers one provider that draws each TaskItem.
 */
package com.meizu.micromaker.task;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.taskItem.TaskItem;
import com.meizu.micromaker.ItemViewProvider.taskItem.TaskItemProvider;

public class TaskAdapter extends BaseAdapter<TaskItem, BaseViewHolder> {

    public TaskAdapter(RecyclerView recyclerView, DataRequestListener requestListener) {
        super(recyclerView, requestListener);
    }

    @Override public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TaskItemProvider());
    }
}
