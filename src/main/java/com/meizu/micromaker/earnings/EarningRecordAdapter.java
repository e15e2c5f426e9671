/*
 * Multi-type adapter for the earnings list. Both type lookups read the type stored on each
 * EarningItem, which is how date headers are told apart from record rows. Two providers render
 * them, while paging comes from BaseAdapter.
 */
package com.meizu.micromaker.earnings;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.meizu.microlib.baseAdapter.BaseAdapter;
import com.meizu.micromaker.ItemViewProvider.common.earningDate.EarningDateProvider;
import com.meizu.micromaker.ItemViewProvider.earning.EarningItem;
import com.meizu.micromaker.ItemViewProvider.earning.EarningProvider;

public class EarningRecordAdapter extends BaseAdapter {
  @Override
  protected int getItemType(MultiItemEntity data) {
    // Casts every entity to EarningItem, so any other entity type would throw ClassCastException.
    return resolveItemType((EarningItem) data);
  }

  @Override
  protected int getViewType(Object data) {
    return resolveItemType((EarningItem) data);
  }

  public EarningRecordAdapter(RecyclerView recyclerView, DataRequestListener listener) {
    super(recyclerView, listener);
  }

  protected int resolveItemType(EarningItem earningItem) {
    return earningItem.getItemType();
  }

  @Override public void registerItemProvider() {
    mProviderDelegate.registerProvider(new EarningProvider());
    mProviderDelegate.registerProvider(new EarningDateProvider());
  }

}
