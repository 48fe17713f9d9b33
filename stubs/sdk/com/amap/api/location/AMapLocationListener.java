// Stand-in for the AMap location SDK (no registry here serves it): the callback that receives a fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
