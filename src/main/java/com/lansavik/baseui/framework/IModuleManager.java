package com.lansavik.baseui.framework;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * App的总管理类, 负责各个模块之间的通信.
 * 请自行实现每个模块.
 */
public interface IModuleManager {
    /**
     * 获取一个模块, 如果模块未注册, 则返回null.
     * @param moduleName 模块标识
     * @param moduleClass 模块类型
     * @return
     */
    @Nullable
    IModule getModule(String moduleName, Class<? extends IModule> moduleClass);

    /**
     * 添加自定义扩展模块方法
     * @param moduleName 模块标识
     * @param moduleClass 模块类型
     * @param module 模块的实现类
     */
    void addModule(String moduleName, Class<? extends IModule> moduleClass, IModule module);
    /**
     * Registers the provider under the IIntentProvider type, so getModule(name,
     * IIntentProvider.class) finds it.
     */
    void addIntentModule(String moduleName, IIntentProvider intentProvider);

    /**
     * 内置模块执行初始化方法
     */
    void execInit(Context mApplication);
}
