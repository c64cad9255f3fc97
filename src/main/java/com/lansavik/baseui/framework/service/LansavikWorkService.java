/*
 * An IntentService runs work-mode IMockService bodies on its worker thread. Each intent's
 * targetMockService extra selects a service from the work map, which is attached to this host only
 * for that one onHandleIntent call.
 */
package com.lansavik.baseui.framework.service;

import android.app.IntentService;
import android.content.Intent;

public final class LansavikWorkService extends IntentService {
    public LansavikWorkService(String name) {
        super(name);
    }

    /**
     * The platform needs this no-argument constructor to create the service; MockWorker becomes
     * the worker thread's name.
     */
    public LansavikWorkService() {
        super("MockWorker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String targetServiceClass = null;
        if (intent.hasExtra(LansavikService.EXTRA_TARGET_SERVICE)){
            targetServiceClass = intent.getStringExtra(LansavikService.EXTRA_TARGET_SERVICE);
        }
        MockServiceManger msm = MockServiceManger.getInstance();
        IMockService service;
        if (targetServiceClass != null && (service = msm.getWorkService(targetServiceClass)) != null){
            service.onHostCreate(this);
            service.onHandleIntent(intent);
            service.onHostDestroy(this);
        }
    }
}
