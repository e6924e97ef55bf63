// Stand-in for the AMap location SDK (com.amap.api.location): how the location client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;

    /** High accuracy, the one mode the app sets, asks both GPS and network, as the client always does. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    /** Milliseconds between fixes. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
