/*
 * Marks a field that ModuleOperator.inject fills with the module registered under value() and the
 * field's type.
 */
package com.lansavik.baseui.framework.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 应用的模块注入的注解, 只能在系统内部使用.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Module {
    String value();
}
