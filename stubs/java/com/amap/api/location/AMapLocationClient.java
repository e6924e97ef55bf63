// Stand-in for the AMap location SDK (com.amap.api.location): reports the position from Android's
// LocationManager (GPS and network providers: the last known fix, then updates at the option's interval)
// to the listener on the main thread, until onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    // AMap's code for a missing location permission or location switched off.
    private static final int ERROR_NO_PERMISSION = 12;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (updates != null) {
            return;
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Android's providers give WGS-84 coordinates, while the AMap SDK reports
                // positions in mainland China in its GCJ-02 frame, so fixes here can be shifted
                // from where the real client would put them.
                report(new AMapLocation(location.getLatitude(), location.getLongitude()));
            }
        };
        try {
            Location last = null;
            boolean enabled = false;
            for (String provider : PROVIDERS) {
                if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                    enabled = true;
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                        last = fix;
                    }
                    manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
            if (last != null) {
                post(new AMapLocation(last.getLatitude(), last.getLongitude()));
            } else if (!enabled) {
                post(new AMapLocation(ERROR_NO_PERMISSION, "定位服务没有开启"));
            }
        } catch (SecurityException e) {
            post(new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限"));
        }
    }

    public void onDestroy() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(location);
            }
        });
    }

    private void report(AMapLocation location) {
        if (updates != null && listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
