// Stand-in for the AMap location SDK (com.amap.api.location): a fix of the device's position with the
// province, city, district and area code of the nearest place in the stand-in's place list, or an error.
package com.amap.api.location;

import com.amap.api.services.core.Place;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final Place place;

    AMapLocation(double latitude, double longitude) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.latitude = latitude;
        this.longitude = longitude;
        this.place = Place.nearest(latitude, longitude);
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0;
        this.longitude = 0;
        this.place = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return place == null ? "" : Place.COUNTRY;
    }

    public String getProvince() {
        return place == null ? "" : place.province;
    }

    public String getCity() {
        return place == null ? "" : place.city;
    }

    public String getDistrict() {
        return place == null ? "" : place.district;
    }

    /** The street is not known from the place list. */
    public String getStreet() {
        return "";
    }

    public String getAddress() {
        return place == null ? "" : place.region(true);
    }

    public String getAdCode() {
        return place == null ? "" : place.adcode;
    }
}
