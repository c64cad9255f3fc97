/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls; positions come from Android's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
