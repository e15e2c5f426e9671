/*
 * Runs asynchronous place searches for the location picker, either by keyword within a city or by
 * category codes within 3000 metres of a point, 20 places per page. Both methods build a query,
 * attach a listener and start the search. On success the listener turns the places into section
 * rows, puts a header row first only on page 1, and hands the list to the view. A non-success
 * code, a null result or a missing view ends the callback without notifying the view.
 */
package com.meizu.microsocial.post.locationsearch;

import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.BaseLibProvider;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchPresenter extends BasePresenter<LocationSearchContract.LocationSearchView> {
    public LocationSearchPresenter() {
    }

    public void searchByKeyword(final String keyword,final int pageNum,String city) {
        // A null or blank keyword returns without searching, so the view gets no showResults call.
        if(keyword==null)return;
        if(TextUtils.isEmpty(keyword.trim())) return;

        Logger.d("pageNum:"+pageNum);

        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);

        PoiSearch poiSearch = new PoiSearch(BaseLibProvider.getApplication(),query);
        query.setPageSize(20);
        // pageNum comes straight from the activity, whose counter starts at 1.
        query.setPageNum(pageNum);

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int returnCode) {
                // The view may be gone by the time the callback arrives, so a null view stops
                // here.
                if (returnCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null || getView() == null) return;
                List<PoiItem>  results = poiResult.getPois();
                List<PoiSectionEntity> list =new ArrayList<>();
                // The header row is added only on the first page, so appended pages never repeat
                // it. For example, a first page of 20 places yields 21 rows.
                if (pageNum==1)
                list.add(new PoiSectionEntity(true,"不显示位置"));

                for (int i = 0; i < results.size(); i++) {
                    PoiItem item = results.get(i);
                    list.add(new PoiSectionEntity(item));
                }

                getView().showResults(list);
                for (int i = 0; i < results.size(); i++) {
                    PoiItem item = results.get(i);
                    Logger.d(item.getTitle()+","+item.getLatLonPoint().toString()+item.getAdName());

                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
                Logger.d("111:"+poiItem.getTitle()+","+poiItem.getLatLonPoint().toString());
            }
        });

        poiSearch.searchPOIAsyn();
    }

    /**
     * Uses the same page handling as searchByKeyword, but with no keyword: the query is limited by
     * the category codes and a 3000-metre bound around the given point.
     */
    public void searchNearby(double latitude, double longitude,final int pageNum) {

        Logger.d("pageNum:"+pageNum);

        PoiSearch.Query query = new PoiSearch.Query(null, "050000|060000|100000|110000|120000|140000|170100|190404");

        PoiSearch poiSearch = new PoiSearch(BaseLibProvider.getApplication(),query);
        query.setPageSize(20);
        query.setPageNum(pageNum);

        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int returnCode) {
                if (returnCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null || getView() == null) return;
                List<PoiItem>  results = poiResult.getPois();
                List<PoiSectionEntity> list =new ArrayList<>();
                if (pageNum==1)
                  list.add(new PoiSectionEntity(true,"不显示位置"));

                for (int i = 0; i < results.size(); i++) {
                    PoiItem item = results.get(i);
                    list.add(new PoiSectionEntity(item));
                }

                getView().showResults(list);
                for (int i = 0; i < results.size(); i++) {
                    PoiItem item = results.get(i);
                    Logger.d(item.getTitle()+","+item.getLatLonPoint().toString()+item.getAdName());

                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
                Logger.d("111:"+poiItem.getTitle()+","+poiItem.getLatLonPoint().toString());
            }
        });

        poiSearch.searchPOIAsyn();
    }
}
