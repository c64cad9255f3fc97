package com.yiutil.tools;

import android.util.Log;

/**
 * Stand-in for the yiutil logging library (not served by any registry): the one call the code
 * makes, written to Android's log.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
