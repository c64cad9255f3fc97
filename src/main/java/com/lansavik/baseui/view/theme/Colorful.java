/*
 * Declares a view whose color can be changed by passing an int color.
 */
package com.lansavik.baseui.view.theme;

/**
 * 
 * 表示一个可变颜色的View
 * <p/>
 */
public interface Colorful {
    public void applyColor(int color);
}
