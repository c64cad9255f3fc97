/*
 * Gives the absolute path of the external storage root.
 */
package com.lansavik.general.utils;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * The external storage root.
     */
    public static String getSdcardPath() {
        // Reads Environment's root directory each call, so the path is not cached.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
