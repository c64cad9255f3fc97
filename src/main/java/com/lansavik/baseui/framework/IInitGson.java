package com.lansavik.baseui.framework;

import com.google.gson.GsonBuilder;

/**
 * Implementations receive one shared builder; execInit creates the Gson from it only after every
 * module has had its turn.
 */
public interface IInitGson {
    /**
     * 初始化Gson的统一入口
     * @param gsonBuilder Gson的生成器
     * @return
     */
    boolean initGson(GsonBuilder gsonBuilder);
}
