/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls; positions come from Android's LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean mOpenGps;
    private int mScanSpan;

    /** Whether GPS is asked as well as the network. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isOpenGps() {
        return mOpenGps;
    }

    /** Milliseconds between two fixes; 0 asks for one fix. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }
}
