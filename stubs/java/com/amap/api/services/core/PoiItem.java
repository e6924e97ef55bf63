// Stand-in for the AMap search SDK (com.amap.api.services.core): one place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
    private final Place place;

    public PoiItem(Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }
}
