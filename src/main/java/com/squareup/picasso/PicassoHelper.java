/*
 * Builds the app_icon URI strings that the app-icon request handler parses: one for an installed
 * package, one for a package plus activity, and one for an archive file path.
 */
package com.squareup.picasso;

/**
 * App 静态帮助类
 * 
 */
public class PicassoHelper {

    public static String generateAppUrl(String pkgName) {
        return AppIconRequestHandler.SCHEMA_APP_ICON + "://"
                + AppIconRequestHandler.PKG_ICON + "/" + pkgName;
    }

    public static String generateAppUrl(String pkgName, String activityName) {
        return AppIconRequestHandler.SCHEMA_APP_ICON + "://"
                + AppIconRequestHandler.PKG_ICON + "/" + pkgName + "/" + activityName;
    }

    public static String generateApkUrl(String apkPath) {
        return AppIconRequestHandler.SCHEMA_APP_ICON + "://"
                + AppIconRequestHandler.APK_ICON + "/" + apkPath;
    }
}
