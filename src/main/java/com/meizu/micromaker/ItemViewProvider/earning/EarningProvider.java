/*
 * Binds an EarningItem row. The title and time text go in unchanged, the share cost is prefixed
 * with a yuan sign, and the share description is a string resource formatted with one of two
 * FormUtils limits, chosen by the item's share type.
 */
package com.meizu.micromaker.ItemViewProvider.earning;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.R;

public class EarningProvider extends BaseItemProvider {
  @Override
  public void convert(@NonNull BaseViewHolder helper, Object data, int position) {
    bindItem(helper, (EarningItem) data, position);
  }

  @Override
  public int layout() {
    return R.layout.m_maker_earning_item;
  }

  public void bindItem(@NonNull BaseViewHolder holder, EarningItem item, int position){
    holder.setText(R.id.title, item.getTitle());
    holder.setText(R.id.time_des, item.getTimeDes());
    // This default covers every share type other than 1 and 2, formatting with minLength just as
    // type 1 does.
    String shareDes = BaseLibProvider.getApplication().getString(R.string.m_maker_earn_share_des,FormUtils.minLength);
    switch (item.getShareType()){
      case 1:
        shareDes = BaseLibProvider.getApplication().getString(R.string.m_maker_earn_share_des,FormUtils.minLength);
        break;
      case 2:
        shareDes = BaseLibProvider.getApplication().getString(R.string.m_maker_earn_share_des,FormUtils.maxLength);
        break;
    }
    holder.setText(R.id.share_des, shareDes);
    holder.setText(R.id.share_cost ,"￥" + item.getShareCost());

  }

  @Override
  public int viewType() {
    // 3 matches EarningItem's default itemType, so those rows are bound here.
    return 3;
  }
}
