// Stand-in for the AMap location SDK (no registry here serves it): startLocation reports, once and posted to
// the main looper, the device's last known fix from Android's LocationManager (GPS, else network) with error
// code 0, or error code 12 when there is none or no permission. stopLocation drops a report not yet delivered;
// onDestroy also lets go of the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * AMap keeps reporting at the set interval until stopped; this posts one fix per call.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(lastKnown());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null) {
                return new AMapLocation(12, "no last known location on this device", 0, 0);
            }
            return new AMapLocation(0, "success", fix.getLatitude(), fix.getLongitude());
        } catch (SecurityException e) {
            return new AMapLocation(12, "location permission denied: " + e.getMessage(), 0, 0);
        }
    }
}
