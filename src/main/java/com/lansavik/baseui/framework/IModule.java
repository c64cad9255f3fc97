package com.lansavik.baseui.framework;

/**
 * 应用的每一个模块，比如广告模块，通知模块等。
 * 这些模块全局单例, 所以对于数据的维护，
 * 需要模块的提供者做好同步的处理。
 */
public interface IModule {
    /**
     * Intent extra key, a module-wide constant for all modules.
     */
    String EXTRA_FOR_TASK = "forTask";
}
