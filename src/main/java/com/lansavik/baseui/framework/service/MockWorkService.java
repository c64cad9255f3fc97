/*
 * Base class for IMockService bodies run through LansavikWorkService. asWorkService returns true,
 * so registerService stores them in the work map and bindService never binds them. Subclasses
 * supply onHandleIntent, which is called on the worker thread.
 */
package com.lansavik.baseui.framework.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

public abstract class MockWorkService extends MockService {

    /**
     * 使用, MockService需要与Activity交互，则需要绑定到一个Service,
     * 而Service最终都是在主线中工作，所以onBind允许不用实现.
     * @param intent
     * @return
     */
    @Nullable
    @UiThread
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean asWorkService() {
        return true;
    }

    @WorkerThread
    @Override
    abstract public void onHandleIntent(Intent intent);
    
}
