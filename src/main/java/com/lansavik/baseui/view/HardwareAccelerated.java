/*
 * Decides once per process whether hardware rendering should be used, by matching Build.DEVICE
 * case-insensitively against a one-entry block list. It can also force a view onto a software
 * layer.
 */
package com.lansavik.baseui.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class HardwareAccelerated {

    /**
     * Null until the first check, then caches the answer; synchronized access makes concurrent
     * first calls compute it only once.
     */
    private static Boolean sIsCanUseHardware = null;
    
    public static synchronized boolean isCanUseHardware() {
        if (sIsCanUseHardware == null) {
            String device = Build.DEVICE;
            // When no device name is reported there is nothing to match, so hardware use is
            // allowed.
            if (TextUtils.isEmpty(device)) {
                sIsCanUseHardware = true;
            } else {
                String[] blackList = new String[] { "hwc8950D" };
                for (int i = 0; i < blackList.length; i++) {
                    if (device.equalsIgnoreCase(blackList[i])) {
                        sIsCanUseHardware = false;
                        break;
                    }
                }
                if (sIsCanUseHardware == null) {
                    sIsCanUseHardware = true;
                }
            }
        }
        return sIsCanUseHardware;
    }
    
    public static void disableInView(View v) {
        // Layer types exist from API 11; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
