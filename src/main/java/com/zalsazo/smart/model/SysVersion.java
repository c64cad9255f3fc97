package com.zalsazo.smart.model;

/**
 * A released version of the app; its package is at url, relative to the server.
 */
public class SysVersion {
    /**
     * The installed versionCode is sent when checking. The name and description are only shown in
     * the update dialog.
     */
    private int versionCode;
    private String versionName;
    private String description;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
