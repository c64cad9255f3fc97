/*
 * Holds app-wide constants: SD card check result codes, the app directory under the SD card path,
 * time spans in milliseconds and the theme binary suffix. createAppDirIfNeeded builds the
 * directory path from SDCARD and APP_DIR and creates it on demand.
 */
package com.lansavik.general;

import android.os.Environment;

import com.lansavik.general.utils.FileUtils;

import java.io.File;

/**
 *
 * 保存一些固定的常量.
 * <p/>
 */
public class Constant {

    /**
     * SDCARD 可以使用
     */
    public static final int SDCARD_CHECK_OK = 2;
    /**
     * SDCARD 未挂载或者不存在
     */
    public static final int SDCARD_CHECK_UNMOUNTED = 0;
    /**
     * SDCARD 存在但是可用空间不足
     */
    public static final int SDCARD_CHECK_INSUFFICIENT = 1;

    /**
     * SDCARD 路径
     */
    public static final String SDCARD = FileUtils.getSdcardPath();

    /**
     * APP在SDCARD中的目录名称
     */
    public static final String APP_DIR = "lansavik";

    /**
     * APP在SDCARD中的目录
     */
    public static final String APP_PATH = SDCARD + File.separator
            + APP_DIR + File.separator;

    /**
     * 普通的时间常量
     */
    public interface Time {
        /**
         * 秒（1000毫秒）
         */
        static final long SECOND = 1000L;
        /**
         * 分钟（60秒）
         */
        static final long MINUTES = SECOND * 60L;
        /**
         * 小时（3600秒）
         */
        static final long HOUR = MINUTES * 60L;
        /**
         * 天（86400秒）
         */
        static final long DAY = HOUR * 24L;
    }

    /**
     * Android Asset中存放文件的名称
     */
    public static final String ANDROID_ASSET = "android_asset";

    /**
     * 创建应用在SD卡中的目录
     */
    public static boolean createAppDirIfNeeded() {
        // Stays false when external storage reports unmounted or when the directory cannot be
        // created.
        boolean result = false;
        // Only the exact MEDIA_UNMOUNTED state skips creation; any other state, such as removed or
        // read-only, goes on to try mkdir.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTED)) {
            File file = new File(SDCARD + File.separator + APP_DIR);
            // mkdir creates only the last directory level, so it returns false if SDCARD itself
            // does not exist; an already existing directory counts as success without being
            // touched.
            if (file.exists() || file.mkdir()) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 主题二进制后缀
     */
    public static final String THEME_BINARY_SUFFIX = ".anall";
}
