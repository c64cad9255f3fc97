/*
 * Converts between dip and pixel units using the screen density, rounded to the nearest whole
 * number.
 */
package com.lansavik.baseui.helper;

import android.content.Context;

/**
 * Unit conversions for views.
 */
public class ViewHelper {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds; at density 1.5, 10 dip gives 15.5, which becomes 15
        // px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // At density 1.5, 15 px gives 10.0 + 0.5, which becomes 10 dip.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
