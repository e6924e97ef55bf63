// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): searches the place list shipped with
// the stand-in (com.amap.api.services.core.Place) by keyword and type, the query's city first, or within
// a radius of a point, nearest first; one page goes to the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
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
        List<Place> found = new ArrayList<>();
        for (Place place : Place.ALL) {
            String text = place.name + place.type + place.region(true) + place.address;
            if (text.contains(query.keyword) && hasType(place)
                    && (bound == null || distance(place) <= bound.radius)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                if (bound != null) {
                    return Double.compare(distance(a), distance(b));
                }
                return Boolean.compare(!a.inCity(query.city), !b.inCity(query.city));
            }
        });
        final ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is 1000 on every search here, even for an empty page, while the
                    // real SDK can pass other codes on network, key or quota errors.
                    listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private boolean hasType(Place place) {
        if (query.type.isEmpty()) {
            return true;
        }
        // AMap's type filter takes its own category names or codes, such as 餐饮服务 or 050000. Here
        // each part is only tested as a substring of the list's short types, like 学校 or 医院, so
        // real category names and codes match nothing.
        for (String type : query.type.split("\\|")) {
            if (place.type.contains(type)) {
                return true;
            }
        }
        return false;
    }

    private double distance(Place place) {
        return place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of the given radius in metres. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
