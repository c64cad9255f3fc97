/*
 * Module type whose startModule receives a non-null Context and reports whether it started.
 */
package com.lansavik.baseui.framework;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 模块初始化接口
 */
public interface IStartingModule extends IModule {

    boolean startModule(@NonNull Context context);
}
