// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): a place name to geocode, in a city
// (name or area code; one the place list does not know leaves the search country-wide).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
