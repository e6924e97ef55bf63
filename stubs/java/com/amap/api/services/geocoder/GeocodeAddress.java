// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): one address found for a place name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class GeocodeAddress {
    private final String formatAddress;
    private final LatLonPoint point;

    GeocodeAddress(String formatAddress, LatLonPoint point) {
        this.formatAddress = formatAddress;
        this.point = point;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCountry() {
        return Place.COUNTRY;
    }
}
