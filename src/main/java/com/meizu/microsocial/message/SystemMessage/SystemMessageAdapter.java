/*
 * Binds SystemMessageItem rows to one of three layouts chosen by the item's type. The constructor
 * maps each type to a layout, and the base adapter creates a holder per type and calls convert.
 * bindMessage then fills the time, title, body and link row, and for the two image types also the
 * image.
 */
package com.meizu.microsocial.message.SystemMessage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.Logger;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microssm.R;

import java.util.List;

public class SystemMessageAdapter extends BaseMultiItemQuickAdapter<SystemMessageItem, BaseViewHolder> {
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, SystemMessageItem systemMessageItem) {
        bindMessage(baseViewHolder,systemMessageItem);
    }

    /**
     * Only types 1, 2 and 3 are mapped to a layout; an item built with any other type from the
     * message JSON gets none.
     */
    public SystemMessageAdapter(@Nullable List<SystemMessageItem> data) {
        super(data);
        addItemType(SystemMessageItem.TYPE_TEXT, R.layout.microssm_system_message_text_item);
        addItemType(SystemMessageItem.TYPE_SMALL_IMG, R.layout.microssm_system_message_smallimage_item);
        addItemType(SystemMessageItem.TYPE_BIG_IMG, R.layout.microssm_system_message_bigimage_item);
    }

    protected void bindMessage(@NonNull BaseViewHolder helper, SystemMessageItem item){
        String timeStr = TimeFormatter.format(item.getTimestamp()+"");
        Logger.debug(item.getTimestamp()+","+timeStr);
        helper.setText(R.id.time,timeStr);
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.msg,item.getContent());
        // setGone shows the view when its flag is true, so the link and divider appear only for a
        // non-empty url; both branches set them because row views are reused.
        if(TextUtils.isEmpty(item.getUrl())){
            helper.setGone(R.id.link,false);
            helper.setGone(R.id.divider,false);
        }else{
            helper.setGone(R.id.link,true);
            helper.setGone(R.id.divider,true);
        }
        // TYPE_TEXT rows bind no image; both image layouts must contain R.id.image.
        switch (item.getItemType()){
            case SystemMessageItem.TYPE_TEXT:
                break;
            case SystemMessageItem.TYPE_SMALL_IMG:
            case SystemMessageItem.TYPE_BIG_IMG:
                SimpleDraweeView draweeView = helper.getView(R.id.image);
                draweeView.setImageURI(item.getImageUrl());
                break;
        }
    }
}
