/*
 * Single-type adapter for extract records. One ExtractItemProvider renders the rows, while
 * BaseAdapter drives paging through the listener passed in.
 */
package com.meizu.micromaker.extractApply;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.extractItem.ExtractItem;
import com.meizu.micromaker.ItemViewProvider.extractItem.ExtractItemProvider;

public class ExtractApplyAdapter extends BaseAdapter<ExtractItem, BaseViewHolder> {
  public ExtractApplyAdapter(RecyclerView recyclerView, DataRequestListener listener) {
    super(recyclerView, listener);
  }

  @Override
  public void registerItemProvider() {
    mProviderDelegate.registerProvider(new ExtractItemProvider());
  }
}
