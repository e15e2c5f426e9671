/*
 * Shows place search results as a sectioned list. Header rows use the no-location layout and show
 * their header text, while place rows show the title and an address line.
 */
package com.meizu.microsocial.post.locationsearch;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microssm.R;

import java.util.List;

public class LocationSearchAdapter extends BaseSectionQuickAdapter<PoiSectionEntity, BaseViewHolder> {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PoiSectionEntity item) {
        convertPoi(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PoiSectionEntity item) {
        convertHeader(helper, item);
    }

    public LocationSearchAdapter(List data) {
        super(R.layout.microssm_location_search_item,R.layout.microssm_location_search_item_nolocation, data);
    }

    protected void convertHeader(BaseViewHolder helper, PoiSectionEntity item) {
        helper.setText(com.meizu.microssm.R.id.text,item.header);
    }

    protected void convertPoi(@NonNull BaseViewHolder helper, PoiSectionEntity item) {

        helper.setText(com.meizu.microssm.R.id.title,item.t.getTitle());
            // The parts are joined with no separators: province A, city B, district C and snippet
            // D show as "ABCD".
            helper.setText(R.id.location,item.t.getProvinceName()+item.t.getCityName()+item.t.getAdName()+item.t.getSnippet());

    }


}
