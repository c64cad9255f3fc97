/*
 * Contract for objects that apply a theme given as an int.
 */
package com.lansavik.baseui.view.theme;

public interface Themed {
    public void applyTheme(int theme);
}
