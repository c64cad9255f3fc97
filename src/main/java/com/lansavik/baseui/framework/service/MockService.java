/*
 * Holds the host Service between onHostCreate and onHostDestroy and answers context and resource
 * queries through it. Host attachment and the mock's own onCreate/onDestroy are tracked apart, so
 * isCreated says nothing about whether a host is present. Service lifecycle callbacks default to
 * doing nothing, with no binder and a sticky start.
 */
package com.lansavik.baseui.framework.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

/**
 * Base body of an {@link IMockService}: holds the host service while it is created, and gives the
 * lifecycle calls a service's defaults.
 */
public abstract class MockService implements IMockService {

    /**
     * Null before onHostCreate and after onHostDestroy, so every accessor that goes through it
     * returns null then.
     */
    private Service mHost;
    private Resources mResources;
    private boolean mCreated;

    @Override
    public Service getHost() {
        return mHost;
    }

    @Override
    public boolean asWorkService() {
        return false;
    }

    @Override
    public void setResources(Resources res) {
        mResources = res;
    }

    @Override
    public Resources getResources() {
        // Resources given through setResources win; otherwise the host's are used; with neither,
        // null.
        return mResources != null ? mResources : mHost != null ? mHost.getResources() : null;
    }

    @Override
    public boolean isCreated() {
        return mCreated;
    }

    @Override
    public Context getApplicationContext() {
        return mHost != null ? mHost.getApplicationContext() : null;
    }

    @Override
    public Application getApplication() {
        return mHost != null ? mHost.getApplication() : null;
    }

    @Override
    public Context getContext() {
        return mHost;
    }

    @Override
    public void onHostCreate(Service service) {
        mHost = service;
    }

    @Override
    public void onHostDestroy(Service service) {
        mHost = null;
    }

    @Override
    public void onCreate() {
        mCreated = true;
    }

    @Override
    public void onDestroy() {
        mCreated = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }
}
