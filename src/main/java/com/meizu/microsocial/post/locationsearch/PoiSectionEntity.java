/*
 * Row type for the location list. The two-argument constructor makes a header row with text, and
 * the other wraps one PoiItem as a place row held in t.
 */
package com.meizu.microsocial.post.locationsearch;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.entity.SectionEntity;

public class PoiSectionEntity extends SectionEntity<PoiItem> {
    public PoiSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }
    public PoiSectionEntity(PoiItem item) {
        super(item);
    }
}
