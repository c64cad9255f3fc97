/*
 * Builds Toasts whose view is a TextView created in code: 14sp white centered text on a colored
 * background, with a minimum height and padding given in dp and scaled by display density.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {
    
    public final static int HEIGHT = 40;
    public final static int PADDING = 5;
    
    public CustomToast(Context context) {
        super(context);
    }
    
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        float deltaDensity = context.getResources().getDisplayMetrics().density;
        CustomToast toast = new CustomToast(context);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x70000000);
        // For example, density 2 gives a minimum height of 80 px, padding of 10 px at top and
        // bottom, and 20 px at left and right.
        tv.setMinHeight((int) (HEIGHT * deltaDensity));
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (PADDING * deltaDensity);
        tv.setPadding(padding << 1, padding, padding << 1, padding);
        toast.setView(tv);
        toast.setDuration(duration);
        return toast;
    }
    
    public static CustomToast makeText(Context context, int ResID, int duration) {
        // Resolves the id with getText, so styled text resources keep their spans.
        return makeText(context, context.getResources().getText(ResID), duration);
    }
    
}
