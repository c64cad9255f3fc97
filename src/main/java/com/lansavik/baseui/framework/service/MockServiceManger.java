/*
 * A process-wide registry of IMockService instances, split into a lifecycle map served by
 * LansavikService and a work map served by LansavikWorkService, each keyed by the implementation's
 * class name. A read-write lock guards both maps. Registration and removal take the write lock and
 * notify the weakly held host callback while still holding it, so readers on other threads wait
 * until the callback returns. The static start, bind and stop helpers turn an intent aimed at a
 * mock service class into one aimed at the matching host, with the class name carried in the
 * targetMockService extra that the hosts read back.
 */
package com.lansavik.baseui.framework.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 因为需要维持两个Service, 一个是IntentService, 一个是Service, 故而当我们需要添加自己的
 * 模块到Service的时候，就需要统一管理Service和IntentService的生命周期．本管理器和{@link com.lansavik.baseui.framework.service.IMockService}
 * 都是用于解决这个问题．没有做出对Service和IntentService的兼容是由于Service都是强生命周期
 * 需要IntentService做的是弱生命周期，自然不能采用一采用之．
 */
public final class MockServiceManger {

    private static final String TAG = "MockServiceManger";

    /**
     * Double-checked locking on a volatile field.
     */
    private static volatile MockServiceManger sInstance;
    /**
     * LinkedHashMap keeps registration order, which is the order getServiceList and the host's
     * onCreate and onDestroy visit services.
     */
    private HashMap<String, IMockService> mServiceMap;
    private HashMap<String, IMockService> mWorkServiceMap;
    private ReentrantReadWriteLock mLock;
    /**
     * Held weakly, so the registry does not keep the host reachable; getCallback yields null once
     * it is cleared or collected.
     */
    private WeakReference<ManagerCallback> mCallback;

    public static MockServiceManger getInstance() {
        if (sInstance == null) {
            synchronized(MockServiceManger.class) {
                if (sInstance == null) {
                    sInstance = new MockServiceManger();
                }
            }
        }
        return sInstance;
    }

    private MockServiceManger() {
        this.mServiceMap = new LinkedHashMap<String, IMockService>(16);
        this.mWorkServiceMap = new LinkedHashMap<String, IMockService>(16);
        this.mLock = new ReentrantReadWriteLock();
    }

    void setCallback(ManagerCallback callback) {
        if (callback != null) {
            this.mCallback = new WeakReference<ManagerCallback>(callback);
        } else if (this.mCallback != null) {
            this.mCallback.clear();
            this.mCallback = null;
        }
    }

    ManagerCallback getCallback() {
        return this.mCallback != null ? this.mCallback.get() : null;
    }

    public IMockService registerService(IMockService mockService) {
        return this.registerService(mockService, false);
    }

    /**
     * A null service is ignored and null is returned; otherwise the result is the instance
     * previously stored under the same class name, or null.
     */
    public IMockService registerService(IMockService service, boolean forTask) {
        IMockService preService = null;
        if (service == null) {
            return preService;
        } else {
            this.mLock.writeLock().lock();
            try {
                String key = service.getClass().getName();
                // asWorkService picks the map once, at registration. Work services get no
                // lifecycle callbacks from here; LansavikWorkService attaches them only per
                // intent.
                if (!service.asWorkService()) {
                    Log.v(TAG, "1 key: " + key + " service: " + service);
                    preService = this.mServiceMap.put(key, service);
                    Log.v(TAG, "1 key: " + key + " service: " + service + " previous: " + preService);
                    ManagerCallback callback = this.getCallback();
                    // Registering the same instance again triggers nothing. A different instance
                    // of the same class first destroys the old one, then creates the new one and,
                    // when forTask is true, replays the host's last command to it. With no live
                    // host nothing is called, and the host's onCreate creates the service later.
                    if (callback != null && service != preService) {
                        if (preService != null) {
                            callback.onOldUnregistered(preService, true);
                        }

                        callback.onNewRegistered(service, forTask);
                    }
                } else {
                    Log.v(TAG, "2 key: " + key + " service: " + service);
                    preService = this.mWorkServiceMap.put(key, service);
                }
            } finally {
                this.mLock.writeLock().unlock();
            }

            return preService;
        }
    }

    public IMockService unregisterService(IMockService mockService) {
        // userService defaults to true and is passed through to onOldUnregistered.
        return this.unregisterService(mockService, true);
    }

    public IMockService unregisterService(IMockService mockService, boolean userService) {
        IMockService preService = null;
        if (mockService == null) {
            return preService;
        } else {
            this.mLock.writeLock().lock();
            try {
                // Matching is by class name, so any instance of the registered class removes the
                // stored one, and the stored one is what gets destroyed and returned.
                String key = mockService.getClass().getName();
                preService = this.mServiceMap.remove(key);
                ManagerCallback callback = this.getCallback();
                if (callback != null && preService != null) {
                    callback.onOldUnregistered(preService, userService);
                }

                // Only a lifecycle service triggers the callback; a work service is removed from
                // its map without any host call.
                if (preService == null) {
                    preService = this.mWorkServiceMap.remove(key);
                }

                return preService;
            } finally {
                this.mLock.writeLock().unlock();
            }
        }
    }

    public boolean hasService(String key) {
        this.mLock.readLock().lock();

        boolean contains;
        try {
            contains = this.mServiceMap.containsKey(key);
        } finally {
            this.mLock.readLock().unlock();
        }

        return contains;
    }

    public IMockService getService(String key) {
        this.mLock.readLock().lock();

        IMockService result;
        try {
            result = this.mServiceMap.get(key);
        } finally {
            this.mLock.readLock().unlock();
        }

        return result;
    }

    IMockService getWorkService(String key) {
        this.mLock.readLock().lock();

        IMockService result;
        try {
            result = this.mWorkServiceMap.get(key);
        } finally {
            this.mLock.readLock().unlock();
        }

        return result;
    }

    /**
     * The copy is taken under the read lock, so callers iterate it without holding the lock and
     * later registrations do not change it.
     */
    ArrayList<IMockService> getServiceList() {
        this.mLock.readLock().lock();

        ArrayList<IMockService> services;
        try {
            services = new ArrayList<IMockService>(this.mServiceMap.values());
        } finally {
            this.mLock.readLock().unlock();
        }

        return services;
    }

    public static boolean startService(Context context, Intent intent) {
        if(intent != null) {
            String key = null;
            ComponentName componentName = intent.getComponent();
            if(componentName != null) {
                key = componentName.getClassName();
            }

            // Without a component class name nothing is started and false is returned; otherwise
            // the result is true, whatever the platform call does.
            if(!TextUtils.isEmpty(key)) {
                IMockService service = getInstance().getService(key);
                if(service == null) {
                    service = getInstance().getWorkService(key);
                }

                if(service != null) {
                    // Example: an intent for x.FooService registered as a lifecycle service is
                    // copied, retargeted to LansavikService and tagged with targetMockService set
                    // to x.FooService, which onStartCommand then looks up; an unknown class falls
                    // back to starting the original intent.
                    Intent startService = new Intent(intent);
                    if(!service.asWorkService()) {
                        startService.setComponent(new ComponentName(context, LansavikService.class));
                    } else {
                        startService.setComponent(new ComponentName(context, LansavikWorkService.class));
                    }
                    startService.putExtra(LansavikService.EXTRA_TARGET_SERVICE, key);
                    context.startService(startService);
                } else {
                    context.startService(intent);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Same routing as startService, but the intent is returned instead of started: the rewritten
     * copy, the original for unknown classes, or null when there is no component class name.
     */
    public static Intent getStartServiceIntent(Context context, Intent intent) {
        if(intent != null) {
            String key = null;
            ComponentName componentName = intent.getComponent();
            if(componentName != null) {
                key = componentName.getClassName();
            }

            if(!TextUtils.isEmpty(key)) {
                IMockService service = getInstance().getService(key);
                if(service == null) {
                    service = getInstance().getWorkService(key);
                }

                if(service != null) {
                    Intent startService = new Intent(intent);
                    if(!service.asWorkService()) {
                        startService.setComponent(new ComponentName(context, LansavikService.class));
                    } else {
                        startService.setComponent(new ComponentName(context, LansavikWorkService.class));
                    }
                    startService.putExtra(LansavikService.EXTRA_TARGET_SERVICE, key);
                    return startService;
                } else {
                    return intent;
                }
            }
        }

        return null;
    }

    public static boolean bindService(Activity activity, Intent intent, ServiceConnection conn, int flags) {
        boolean isBound = false;
        if(intent != null) {
            String key = null;
            ComponentName componentName = intent.getComponent();
            if(componentName != null) {
                key = componentName.getClassName();
            }

            if(!TextUtils.isEmpty(key)) {
                IMockService service = getInstance().getService(key);
                // Only lifecycle services are bound; a work service or unknown class leaves the
                // result false without a platform call.
                if(service != null) {
                    Intent bindService = new Intent(intent);
                    if(!service.asWorkService()) {
                        bindService.setComponent(new ComponentName(activity, LansavikService.class));
                        bindService.putExtra(LansavikService.EXTRA_TARGET_SERVICE, key);
                        isBound = activity.bindService(bindService, conn, flags);
                    }
                }
            }
        }

        return isBound;
    }

    public static boolean unbindService(Activity activity, ServiceConnection conn) {
        // Returns true once the platform unbind call returns.
        activity.unbindService(conn);
        return true;
    }

    public static boolean stopService(Context context) {
        // Stops only the LansavikService host, whose onDestroy then destroys every hosted
        // lifecycle service; the result is the platform's stopService result.
        Intent stopService = new Intent(context, LansavikService.class);
        return context.stopService(stopService);
    }
}
