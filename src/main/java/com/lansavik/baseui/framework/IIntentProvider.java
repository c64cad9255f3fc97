package com.lansavik.baseui.framework;

/**
 * Intent提供者.
 */
public interface IIntentProvider extends IModule {
}
