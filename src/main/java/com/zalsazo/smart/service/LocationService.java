/*
 * Wraps one LocationClient that starts with the default option of GPS on and a fix every 3000 ms.
 * Listeners are registered on that client and receive fixes only between start and stop.
 */
package com.zalsazo.smart.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client; listeners get each fix while it is started.
 */
public class LocationService {

    private final LocationClient mClient;

    public LocationService(Context context) {
        mClient = new LocationClient(context);
        mClient.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            // Null listeners are ignored here and in unregisterListener.
            mClient.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            mClient.unRegisterLocationListener(listener);
        }
    }

    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            // A running client is stopped before the option changes, and it is not restarted;
            // start must be called again.
            if (mClient.isStarted()) {
                mClient.stop();
            }
            mClient.setLocOption(option);
        }
    }

    /**
     * GPS and network, a fix every 3 seconds.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The interval is in milliseconds.
        option.setScanSpan(3000);
        return option;
    }

    public void start() {
        mClient.start();
    }

    public void stop() {
        mClient.stop();
    }
}
