// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): geocodes a province, city, district
// or place name against the place list shipped with the stand-in (com.amap.api.services.core.Place); the
// addresses go to the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        boolean knownCity = false;
        for (Place place : Place.ALL) {
            knownCity |= place.inCity(query.city);
        }
        // One address per formatted name, at the first place that gives it (a province's seat of government).
        Map<String, GeocodeAddress> found = new LinkedHashMap<>();
        for (Place place : Place.ALL) {
            String address = format(place, query.locationName);
            if (address != null && (!knownCity || place.inCity(query.city)) && !found.containsKey(address)) {
                found.put(address, new GeocodeAddress(address, new LatLonPoint(place.latitude, place.longitude)));
            }
        }
        final GeocodeResult result = new GeocodeResult(new ArrayList<>(found.values()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** The address of the place at the level the name gives, or null if the name is not the place's. */
    private static String format(Place place, String name) {
        if (Place.sameName(name, place.province)) {
            return place.province;
        } else if (Place.sameName(name, place.city)) {
            return place.region(false);
        } else if (Place.sameName(name, place.district)) {
            return place.region(true);
        } else if (name.equals(place.name)) {
            return place.region(true) + (place.address.isEmpty() ? place.name : place.address);
        }
        return null;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
