/*
 * Reads the device's API level once at class load and offers a short name for it plus at-least
 * checks against fixed levels.
 */
package com.lansavik.general.utils;

import android.os.Build;

/**
 * api工具
 */
public class Device {

    /**
     * SDK_INT is fixed for the process, so reading it once is enough.
     */
    public static final int API_VERSION = Build.VERSION.SDK_INT;

    /**
     * Set only by the static block: the six levels from JELLY_BEAN to LOLLIPOP get their own
     * codes, and every other level, older or newer, gets the default.
     */
    public static String API_VERSION_NAME_SHORT;

    static {
        switch (API_VERSION) {
            case Build.VERSION_CODES.JELLY_BEAN:
                API_VERSION_NAME_SHORT = "JB";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                API_VERSION_NAME_SHORT = "JB1";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                API_VERSION_NAME_SHORT = "JB2";
                break;
            case Build.VERSION_CODES.KITKAT:
                API_VERSION_NAME_SHORT = "KK";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
                API_VERSION_NAME_SHORT = "KKW";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                API_VERSION_NAME_SHORT = "LP";
                break;
            default:
                API_VERSION_NAME_SHORT = "WTF";
                break;
        }
    }

    public static boolean hasTargetApi(int api) {
        // True when the device level equals or exceeds the given one. Example: on API 19,
        // hasKitKatApi and hasJellyBeanMR2Api are true, hasKitKatWatchApi and hasLollipopApi
        // false.
        return API_VERSION >= api;
    }

    public static boolean hasLollipopApi() {
        return hasTargetApi(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * API 20 - Android 4.4 KitKat Watch
     * @return
     */
    public static boolean hasKitKatWatchApi() {
        return hasTargetApi(Build.VERSION_CODES.KITKAT_WATCH);
    }

    public static boolean hasKitKatApi() {
        return hasTargetApi(Build.VERSION_CODES.KITKAT);
    }

    /**
     * API 18 - Android 4.3 Jelly Bean
     * @return
     */
    public static boolean hasJellyBeanMR2Api() {
        return hasTargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * API 17 - Android 4.2 Jelly Bean
     * @return
     */
    public static boolean hasJellyBeanMR1Api() {
        return hasTargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean hasIceCreamSandwich() {
        return hasTargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

}
