/*
 * A single platform Service hosts every lifecycle IMockService in MockServiceManger and routes
 * each call by the class name in the targetMockService extra. On creation it becomes the manager's
 * callback and creates all services already registered. Later registrations are created through
 * onNewRegistered, and replaced or removed ones are destroyed through onOldUnregistered. It
 * remembers the last command intent and start id so a newly registered service can be replayed
 * that command.
 */
package com.lansavik.baseui.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public final class LansavikService extends Service implements ManagerCallback {

    public static final String EXTRA_TARGET_SERVICE = "targetMockService";
    private MockServiceManger mMsm;
    /**
     * These hold copies of the latest intent from onBind, onUnbind or onStartCommand, but only
     * onStartCommand updates the start id. They stay null and 0 until such a call arrives.
     */
    private Intent mLastCommandIntent = null;
    private int mLastCommandStartId = 0;
    private boolean mIsDestroyed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        IMockService service;
        IBinder binder = null;

        if (intent != null){
            mLastCommandIntent = new Intent(intent);
            String targetServiceClass = null;
            if (intent.hasExtra(EXTRA_TARGET_SERVICE)){
                targetServiceClass = intent.getStringExtra(EXTRA_TARGET_SERVICE);
            }
            // Without the extra, or with a class not in the service map, no binder is returned.
            if (targetServiceClass != null && (service = mMsm.getService(targetServiceClass)) != null){
                binder = service.onBind(intent);
            }
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (intent == null){
            return false;
        }

        mLastCommandIntent = new Intent(intent);
        String targetServiceClass = null;
        if (intent.hasExtra(EXTRA_TARGET_SERVICE)){
            targetServiceClass = intent.getStringExtra(EXTRA_TARGET_SERVICE);
        }

        IMockService service;
        if (targetServiceClass != null && (service = mMsm.getService(targetServiceClass)) != null){
            return service.onUnbind(intent);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        mIsDestroyed = false;

        // 初始化Service管理器
        mMsm = MockServiceManger.getInstance();
        mMsm.setCallback(this);

        // 创建之前已注册的Service
        ArrayList<IMockService> list = mMsm.getServiceList();
        // The host is attached before onCreate here and detached after onDestroy below, so each
        // service's own lifecycle runs while its host is set.
        for (IMockService mockService: list){
            mockService.onHostCreate(this);
            mockService.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        mIsDestroyed = true;

        ArrayList<IMockService> list = mMsm.getServiceList();
        for (IMockService mockService: list){
            mockService.onDestroy();
            mockService.onHostDestroy(this);
        }

        if (mMsm != null) {
            mMsm.setCallback(null);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null){
            return super.onStartCommand(intent, flags, startId);
        }

        mLastCommandIntent = new Intent(intent);
        mLastCommandStartId = startId;
        String targetServiceClass = null;
        if (intent.hasExtra(EXTRA_TARGET_SERVICE)){
            targetServiceClass = intent.getStringExtra(EXTRA_TARGET_SERVICE);
        }
        IMockService service;
        // A targeted command goes only to that service, and its onStartCommand result becomes the
        // host's return value.
        if (targetServiceClass != null && (service = mMsm.getService(targetServiceClass)) != null){
            service.onStart(intent, startId);
            return service.onStartCommand(intent, flags, startId);
        }

        // Without a usable target, the intent goes to every hosted service, their return values
        // are ignored and the platform default is returned.
        ArrayList<IMockService> mockServices = mMsm.getServiceList();
        for (IMockService mockService: mockServices){
            mockService.onStart(intent, startId);
            mockService.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 销毁被替换或注销的旧Service
     */
    @Override
    public void onOldUnregistered(IMockService oldMockService, boolean userService) {
        oldMockService.onDestroy();
        oldMockService.onHostDestroy(this);
    }

    @Override
    public void onNewRegistered(IMockService mockService, boolean copyParams) {
        // After onDestroy no new service is created here; the host's next onCreate creates it
        // while walking the service list.
        if (!mIsDestroyed){
            mockService.onHostCreate(this);
            mockService.onCreate();
            // copyParams replays the last remembered command with flags 0; before any command the
            // intent is null and the start id 0.
            if (copyParams){
                mockService.onStart(mLastCommandIntent, mLastCommandStartId);
                mockService.onStartCommand(mLastCommandIntent, 0, mLastCommandStartId);
            }
        }
    }
}
