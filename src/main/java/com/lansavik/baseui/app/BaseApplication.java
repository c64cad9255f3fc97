/*
 * Splits application start-up by process: module registration in attachBaseContext and the module
 * and statistics setup in onCreate happen only in the main process, while beforeOnCreate runs in
 * every process. Whether the process is remote is worked out once from its name and cached.
 */
package com.lansavik.baseui.app;

import android.app.Application;
import android.content.Context;

import com.lansavik.baseui.framework.loader.ModuleOperator;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.ProcessUtils;

/**
 * 应用入口Application基类
 */
public abstract class BaseApplication extends Application {

    /**
     * Cached process kind: 0 not yet checked, 1 main process, -1 remote process.
     */
    private int mProcessFlag = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so modules are registered before initModules
        // executes them.
        if(!isInRemoteProcess())
            registerModules();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //在依赖注入初始化之前
        beforeOnCreate();

        if(!isInRemoteProcess()){
            //在主进程独有，并且依赖注入之前
            onLocalProcessCreate();
            //依赖注入,默认执行
            onDefaultInitStep();
        }
    }

    /**
     * 在依赖注入之前将要执行的
     */
    protected void beforeOnCreate() {
    }

    /**
     * 在本地进程，依赖注入之前执行， 如需要的时候  Fresco.initialize(this) 或其他持续运行的服务
     */
    protected void onLocalProcessCreate() {
    }

    /**
     * 默认执行的初始化部分
     */
    protected void onDefaultInitStep() {
        initModules();
        initSts();
    }

    /**
     * 注册模块， 为依赖注入用的， 需要在 attachBaseContext 中执行。
     * 遵循Context的生命周期，先于onCreate执行
     */
    protected abstract void registerModules();


    /**
     * 执行依赖注入初始化，由{@link #onDefaultInitStep()}调用
     */
    protected void initModules() {
        long start = System.currentTimeMillis();
        ModuleOperator.getModuleManager().execInit(this);
        // Measures only execInit, in wall-clock milliseconds.
        long during = System.currentTimeMillis() - start;

        if(Logger.isDebug())
            Logger.get().d("初始化module 用时：" + during + "ms");
    }

    /**
     * 初始化统计模块，由{@link #onDefaultInitStep()}初始化
     */
    protected abstract void initSts();

    /**
     * 获得当前进程是否是主进程
     *
     * @return true为远程进程
     */
    public boolean isInRemoteProcess() {
        if(mProcessFlag == 0){
            String processName = ProcessUtils.getCurrentProcessName();
            if (Logger.isDebug())
                Logger.get().d("Current process is " + processName);
            // A ':' in the process name marks a remote process, so "app:push" gives -1 while "app"
            // gives 1.
            mProcessFlag = processName.indexOf(':') >= 0 ? -1 : 1;
        }
        return mProcessFlag == -1;
    }
}
