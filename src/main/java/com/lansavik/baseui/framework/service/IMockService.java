package com.lansavik.baseui.framework.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

/**
 * A service body hosted by LansavikService, or by LansavikWorkService when asWorkService is true.
 */
public interface IMockService {
   @UiThread
   Service getHost();

    /**
     * True puts the service in the work map, so it runs through LansavikWorkService.onHandleIntent
     * instead of the lifecycle calls.
     */
    boolean asWorkService();
    void setResources(Resources res);

    Resources getResources();

    boolean isCreated();

    Context getApplicationContext();

    Application getApplication();

    Context getContext();

    /**
     * Called before onCreate; onHostDestroy comes after onDestroy.
     */
    @UiThread
    void onHostCreate(Service service);

    @UiThread
    void onHostDestroy(Service service);

    @UiThread
    void onDestroy();

    @UiThread
    void onCreate();

    @Nullable
    @UiThread
    IBinder onBind(Intent intent);

    @UiThread
    boolean onUnbind(Intent intent);

    @UiThread
    void onStart(Intent intent, int startId);

    @UiThread
    int onStartCommand(Intent intent, int flags, int startId);

    /**
     * Runs on the IntentService worker thread, between onHostCreate and onHostDestroy.
     */
    @WorkerThread
    void onHandleIntent(Intent intent);
}
