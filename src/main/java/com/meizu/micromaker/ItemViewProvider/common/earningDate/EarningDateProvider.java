/*
 * Fills the single text view of an earnings-list date row from the row's time description.
 */
package com.meizu.micromaker.ItemViewProvider.common.earningDate;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.meizu.micromaker.ItemViewProvider.earning.EarningItem;
import com.meizu.micromaker.R;

/** Binds the date headers (view type 5) of the earnings list: today, yesterday, earlier. */
public class EarningDateProvider extends BaseItemProvider {
  @Override
  public void convert(BaseViewHolder helper, Object data, int position) {
    // Every item of view type 5 must be an EarningItem, or this cast throws ClassCastException.
    helper.setText(R.id.time_des, ((EarningItem) data).getTimeDes());
  }

  @Override
  public int layout() {
    return R.layout.m_maker_earning_date_item;
  }

  @Override
  public int viewType() {
    return 5;
  }
}
