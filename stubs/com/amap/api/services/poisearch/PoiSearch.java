// Stand-in for AMap's search SDK (com.amap.api.services): POI search by keyword, type, city and circle,
// answered from a small POI data file (system property amap.pois, else stubs/pois.json) instead of AMap's
// search server, which can't be reached here. Results come in pages on the main looper, code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String types) {
            this(keyword, types, null);
        }

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 asks for the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread here, and only the callback is posted to the main
        // looper. AMap's searchPOIAsyn searches off the calling thread.
        ArrayList<PoiItem> page = search();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS));
    }

    private ArrayList<PoiItem> search() {
        JSONArray all;
        try {
            all = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("amap.pois", "stubs/pois.json"))),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing or unreadable file throws out of searchPOIAsyn in this stub. The SDK
            // instead reports a failed search as an error code passed to onPoiSearched.
            throw new IllegalStateException(e);
        }
        ArrayList<PoiItem> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            PoiItem item = new PoiItem(p.getString("id"), new LatLonPoint(p.getDoubleValue("lat"), p.getDoubleValue("lon")),
                    p.getString("title"), p.getString("address")).area(p.getString("type"), p.getString("provinceCode"),
                    p.getString("province"), p.getString("cityCode"), p.getString("city"), p.getString("adCode"), p.getString("district"));
            if (matchesKeyword(item) && matchesType(item) && (bound == null || distance(item) <= bound.radius)) {
                found.add(item);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(this::distance));
        } else if (query.city != null && !query.city.isEmpty()) {
            // The city is preferred, not a limit: its places come first.
            found.sort(Comparator.comparingInt(p -> query.city.equals(p.getCityName()) || query.city.equals(p.getCityCode()) ? 0 : 1));
        }
        int from = (query.pageNum - 1) * query.pageSize;
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size())));
    }

    private boolean matchesKeyword(PoiItem item) {
        if (query.keyword == null || query.keyword.isEmpty()) {
            return true;
        }
        String k = query.keyword.toLowerCase();
        return item.getTitle().toLowerCase().contains(k) || String.valueOf(item.getSnippet()).toLowerCase().contains(k);
    }

    /** types "050000|060000": a type code matches by its leading digits up to the trailing zero pairs. */
    private boolean matchesType(PoiItem item) {
        if (query.types == null || query.types.isEmpty()) {
            return true;
        }
        for (String type : query.types.split("\\|")) {
            if (String.valueOf(item.getTypeCode()).startsWith(type.replaceAll("(00)+$", ""))) {
                return true;
            }
        }
        return false;
    }

    /** Metres between the bound's centre and the item (haversine). */
    private double distance(PoiItem item) {
        double lat1 = Math.toRadians(bound.center.getLatitude()), lat2 = Math.toRadians(item.getLatLonPoint().getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(item.getLatLonPoint().getLongitude() - bound.center.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
