package com.lansavik.baseui.framework.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 子模块注入注解，被注解的实现类将会遍历注入到ModuleManager. 模块的参数为{@link Module}中模块类型对应的字符串.
 * 模块用法描述:<br/>PS: 子模块的提供者请测试好子模块的全部实现, 以免出现空指针.<br/>
 * 1. 组织好需要开发的模块.<br/>
 * 2. 使用注解加入到应用的初始化中.<br/>
 * 3. 属性注入, 参考 {@link Module}.<br/>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleImpl {
    /**
     * The module name; ModuleOperator.register reads it at runtime.
     */
    String value();
}
