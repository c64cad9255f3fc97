package com.lansavik.baseui.framework;

import android.content.Context;

/**
 * 初始化的统一入口
 *
 */
public interface IInit {
    /**
     * 初始化
     * @param context 上下文
     * @return 是否初始化成功
     */
    boolean init(Context context);
}
