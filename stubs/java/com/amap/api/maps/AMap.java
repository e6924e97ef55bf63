// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the map of a MapView, keeping the camera position
// and the list of markers.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    // Beijing at zoom 10 until the camera is moved.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private final List<MarkerOptions> markers = new ArrayList<>();

    AMap() {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }
}
