/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls; positions come from Android's LocationManager.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager mManager;
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mAndroidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Asks Android for fixes from the network (and GPS when the option opens it); the last known
     * position, if any, is delivered at once.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        String[] providers = mOption.isOpenGps()
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        // A SecurityException or IllegalArgumentException is swallowed here, so listeners get no
        // callback at all, whereas the Baidu SDK still calls onReceiveLocation with a locType
        // naming the error.
        try {
            for (String provider : providers) {
                // A scan span of 0 reaches Android as minimum time 0, so fixes keep coming; in the
                // Baidu SDK a span under 1000 ms asks for one fix only.
                mManager.requestLocationUpdates(provider, mOption.getScanSpan(), 0, mAndroidListener, Looper.getMainLooper());
            }
            for (String provider : providers) {
                Location last = mManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    break;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fixes
        }
    }

    public void stop() {
        mStarted = false;
        mManager.removeUpdates(mAndroidListener);
    }

    private void deliver(Location location) {
        BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude());
        for (BDLocationListener listener : mListeners) {
            listener.onReceiveLocation(bd);
        }
    }
}
