package com.lansavik.baseui.app;

import android.content.Context;
import android.widget.Toast;

import com.lansavik.baseui.view.CustomToast;

/**
 * One-line toasts in the {@link CustomToast} look.
 */
public class SuperToast {

    public static void showToast(Context context, String text) {
        CustomToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration in milliseconds; more than 2 s shows the long toast
     */
    public static void showToast(Context context, String text, int duration) {
        // Toasts have only two lengths: 3000 gives the long one, while 2000 or less gives the
        // short one.
        CustomToast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
