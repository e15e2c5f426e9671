/*
 * Binds RecordItem rows into the product-record item layout used by GoodsRecordFragment's list.
 */
package com.meizu.micromaker.record;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.micromaker.MakerResources;

public class RecordAdapter extends BaseQuickAdapter{

    public RecordAdapter(){
        super(MakerResources.Layout2.m_maker_activity_record_good_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o){

        // Every item is cast to RecordItem, so any other type throws ClassCastException.
        bindGoodsItem(holder,(RecordItem) o);
    }

    protected void bindGoodsItem(@NonNull BaseViewHolder holder, RecordItem item){}
}
