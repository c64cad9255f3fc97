/*
 * Checks whether a permission is granted, with a shortcut for the overlay-window permission; both
 * methods rest on one context lookup.
 */
package com.lansavik.general.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    /**
     * 是否有系统Alert权限
     * @param context
     * @return
     */
    public static boolean haveAlertWindow(Context context){
        final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
        return checkPermission(context, SYSTEM_ALERT_WINDOW);
    }

    /**
     *  权限检测
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission tests the calling process during an IPC call and this app
        // otherwise.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

}
