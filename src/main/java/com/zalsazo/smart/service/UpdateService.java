/*
 * Downloads a new app package through a bound service, shows its progress in a notification and,
 * on completion, installs it only if it is signed like the running app. Clients bind, call update
 * on the UpdateBinder, and mUIHandler receives the download callbacks; the fixed task id 2046
 * doubles as the notification id. The save path is rebuilt in onComplete, so it must match the one
 * built in update.
 */
package com.zalsazo.smart.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.SysVersion;
import com.zalsazo.smart.notification.NotificationController;
import com.zalsazo.smart.util.Util;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.SimpleFileDownloader;
import z.hol.net.download.file.FileDownloadManager;

public class UpdateService extends Service {

    private SimpleFileDownloader mUpdateDownloader;

    /**
     * Base path under external storage; the package is saved at this path plus a separator and
     * SmartLawApp.apk.
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/smartlaw/update/update.apk";

    private UpdateBinder mBinder = new UpdateBinder();

    private NotificationController mNotificationController;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationController = NotificationController.getInstance(getApplicationContext());
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Accepts the archive only when it parses, names this app's package, and has a non-empty
     * signer set equal to the installed app's set. Sets ignore order and duplicates, so own {A}
     * against archive {A} passes while {A} against {A, B} fails. Any exception also yields false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    public class UpdateBinder extends Binder {
        public void update(SysVersion app) {
            File dir = new File(DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The download URL is the API host joined with the relative path from the version
            // record.
            String downloadPath = Net.HOST + app.getUrl();
            String savePath = DIR_PATH + File.separator + "SmartLawApp.apk";

            File file = new File(savePath);
            // Deleting an existing file means each update downloads a fresh copy instead of
            // reusing an old one.
            if (!file.exists()) {
                dir.mkdirs();
            } else {
                //如果文件存在先删除
                file.delete();
            }


            // Fixed id, so only one update notification exists and each new update reuses it.
            long taskId = 2046;

            mUpdateDownloader = new SimpleFileDownloader(taskId, downloadPath, savePath, mUIHandler);

            mUpdateDownloader.start();
        }
    }

    private AbsDownloadManager.DownloadUIHandler mUIHandler = new AbsDownloadManager.DownloadUIHandler() {
        @Override
        public void onAdd(long taskId) {

        }

        @Override
        public void onWait(long taskId) {

        }

        @Override
        public void onPrepare(long taskId) {
            String appName = "更新";
            String msg = getString(R.string.download_file_percent, appName, 0);
            // Ongoing 0% notification without auto-cancel; it stays until onError or onComplete
            // cancels it.
            mNotificationController.notifyEvent((int) taskId, appName, msg, null, 0, true, false);
        }

        @Override
        public void onStart(long taskId, long firstByteMillis, long remainBytes) {

        }

        @Override
        public void onProgress(long taskId, long totalBytes, long downloadedBytes) {
            int percent = FileDownloadManager.computePercent(totalBytes, downloadedBytes);
            String appName = "更新";
            String msg = getString(R.string.download_file_percent, appName, percent);
            // Same id, so each progress update replaces the previous bar.
            mNotificationController.notifyEvent((int) taskId, appName, msg, null, percent, true, false);
        }

        @Override
        public void onCancel(long taskId) {
        }

        @Override
        public void onError(long taskId, int e) {
            Logger.get().d("update error");
            mNotificationController.cancelNotify((int) taskId);
            mUpdateDownloader = null;
        }

        @Override
        public void onRemove(long taskId) {
        }

        @Override
        public void onComplete(long taskId) {
            // The notification and downloader reference are cleared before verification, so they
            // are gone whether or not the package is accepted.
            mNotificationController.cancelNotify((int) taskId);
            mUpdateDownloader = null;
            String apkPath = DIR_PATH + File.separator + "SmartLawApp.apk";
            // A package that fails the signature check is deleted and never handed to the
            // installer.
            if (!isSignedAsThisApp(apkPath)) {
                Logger.get().d("update error");
                new File(apkPath).delete();
                return;
            }
            Util.installApk(getApplicationContext(), apkPath);
        }
    };
}
