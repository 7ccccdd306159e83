// Stand-in for the Baidu location SDK, which can't be had here: there is no location device or
// service, so each start or request is answered on the main thread with the phone's position from
// the setting taldevel.location ("lat,lng", a fix with no address), or with no location (null)
// when it is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = fix();
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private static BDLocation fix() {
        String place = System.getProperty("taldevel.location");
        if (place == null) {
            return null;
        }
        String[] latLng = place.split(",");
        BDLocation fix = new BDLocation();
        fix.latitude = Double.parseDouble(latLng[0].trim());
        fix.longitude = Double.parseDouble(latLng[1].trim());
        fix.locType = 61; // a GPS fix
        return fix;
    }
}
