/*
 * An application base that keeps module setup out of secondary processes. attachBaseContext calls
 * registerModules, and onCreate calls beforeOnCreate in every process. Then, in the main process
 * only, onCreate runs onLocalProcessCreate followed by onDefaultInitStep, which by default runs
 * the module manager's initialisation.
 */
package com.lansavik.baseui.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.lansavik.baseui.framework.loader.ModuleOperator;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.ProcessUtils;

public abstract class BaseMultiDexApplication extends MultiDexApplication {
    /**
     * 0 means not yet checked, 1 means the main process, and -1 means a process whose name
     * contains ':'.
     */
    private int mProcessFlag = 0;

    protected abstract void registerModules();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (!isInRemoteProcess()) registerModules();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        beforeOnCreate();
        if (!isInRemoteProcess()) {
            onLocalProcessCreate();
            onDefaultInitStep();
        }
    }

    protected void beforeOnCreate() {

    }

    protected void onDefaultInitStep(){
        initModules();
    }

    protected void onLocalProcessCreate(){

    }

    public boolean isInRemoteProcess() {
        if (mProcessFlag == 0) {
            String processName = ProcessUtils.getCurrentProcessName();
            if (Logger.isDebug())
                Logger.get().d("Current process is " + processName);
            // A process named "app:push" gives -1, while a name without a colon gives 1. The
            // result is cached, so the name is looked up once.
            mProcessFlag = processName.indexOf(':') >= 0 ? -1 : 1;
        }
        return mProcessFlag == -1;
    }

    protected void initModules() {
        // The elapsed time is logged only in debug builds.
        final long start = System.currentTimeMillis();
        ModuleOperator.getModuleManager().execInit(this);
        long delay = System.currentTimeMillis() - start;
        if (Logger.isDebug()) Logger.get().d("初始化module 用时：" + delay + "ms");
    }
}
