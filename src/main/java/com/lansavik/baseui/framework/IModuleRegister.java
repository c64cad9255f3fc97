/*
 * Receives the shared module manager so implementations can add their modules.
 */
package com.lansavik.baseui.framework;

/**
 * 模块管理注册表，所有需要注册的模块将被存放于此
 *
 */
public interface IModuleRegister {
     void onRegister(IModuleManager manager);
}
