/*
 * Binds each RecordItem into the article-record row used by ArticleRecordFragment, showing a cover
 * image, a title and a formatted read count.
 */
package com.meizu.micromaker.record.articleRecord;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.record.RecordItem;

public class RecordArticleAdapter extends BaseQuickAdapter{

    public RecordArticleAdapter(){
        super(MakerResources.Layout2.m_maker_activity_record_article_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object o){
        // Items are cast to RecordItem, so the adapter must be given only that type.
        bindArticleItem(holder,(RecordItem) o);
    }

    protected void bindArticleItem(@NonNull BaseViewHolder holder, RecordItem item){

        SimpleDraweeView imageView = holder.getView(MakerResources.Id.image);
        imageView.setImageURI(item.getImageUrl());

        holder.setText(MakerResources.Id.title,item.getTitle());
        // The read count is inserted as the format argument of the m_maker_read_des string
        // resource.
        String countString = holder.itemView.getResources().getString(MakerResources.StringRes.m_maker_read_des,item.getReadCount());
        holder.setText(MakerResources.Id.ha_read,countString);
    }
}
