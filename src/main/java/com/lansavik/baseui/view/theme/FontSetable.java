/*
 * Contract for views that accept a Typeface to change their font.
 */
package com.lansavik.baseui.view.theme;

import android.graphics.Typeface;

public interface FontSetable {
    public void applyFont(Typeface typeface);
}
