// Stand-in for the AMap location SDK (no registry here serves it): the options the app sets; the stand-in
// client keeps them but reads the device's last known fix whatever they say.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode locationMode;
    private long interval;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
