/*
 * Runs as a bound service that downloads article files to a fixed external folder and mirrors
 * their progress in a notification. A client binds, gets the DownloadBinder and calls download,
 * which starts a downloader whose callbacks arrive in mUIHandler. The task id links the two: it
 * keys mDownloadingMap to find the article title and, cast to int, serves as the notification id,
 * so each download's updates replace one notification until completion or error cancels it.
 */
package com.zalsazo.smart.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.notification.NotificationController;

import java.io.File;
import java.util.HashMap;

import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.SimpleFileDownloader;
import z.hol.net.download.file.FileDownloadManager;

public class DownloadService extends Service {

    private SimpleFileDownloader mDownloader;

    /**
     * Shared download folder, computed once when the class loads, from the external storage root.
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/smartlaw/download";


    private static HashMap<Integer, Bitmap> mBitmapHashMap = new HashMap<>();

    private DownloadBinder mBinder = new DownloadBinder();

    private NotificationController mNotificationController;

    /**
     * Task id to article, read by the callbacks to title the notification.
     */
    HashMap<Long, CmsArticle> mDownloadingMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Shared controller, so these notification ids live in the same id space as those of its
        // other callers.
        mNotificationController = NotificationController.getInstance(getApplicationContext());
        // Registered here and unregistered in onDestroy, so bus registration lasts exactly as long
        // as the service.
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

    public class DownloadBinder extends Binder {
        public void download(CmsArticle article) {
            File dir = new File(DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The file name is the text after the last slash, and the extension starts at that
            // name's last dot; e.g. .../files/report.pdf gives .pdf and the file is saved as
            // <short title>.pdf in DIR_PATH, while a name with no dot gets no extension.
            String downloadPath = article.getUrl();
            String fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String savePath = DIR_PATH + File.separator + article.getShortTitle() + extension;

            File file = new File(savePath);
            if (!file.exists()) {
                dir.mkdirs();
            }

            // hashCode yields an int, so the later (int) casts in the callbacks give it back
            // unchanged, and the same article id always maps to the same task and notification id.
            long taskId = article.getId().hashCode();

            // Each call replaces the field with a new downloader, while the callbacks of every
            // download go to the same handler.
            mDownloader = new SimpleFileDownloader(taskId, downloadPath, savePath, mUIHandler);
            mDownloadingMap.put(taskId, article);

            mDownloader.start();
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
            CmsArticle article = mDownloadingMap.get(taskId);
            String title = "文档";
            if (article != null) {
                title = article.getShortTitle();
            }
            String msg = getString(R.string.download_file_percent, title, 0);
            // Shows 0% as an ongoing notification without auto-cancel, so it stays until onError
            // or onComplete cancels it.
            mNotificationController.notifyEvent((int) taskId, title, msg, null, 0, true, false);
        }

        @Override
        public void onStart(long taskId, long firstByteMillis, long remainBytes) {

        }

        @Override
        public void onProgress(long taskId, long totalBytes, long downloadedBytes) {
            // Reposting with the same id refreshes the bar rather than adding a new notification.
            int percent = FileDownloadManager.computePercent(totalBytes, downloadedBytes);
            CmsArticle article = mDownloadingMap.get(taskId);
            String title = "文档";
            if (article != null) {
                title = article.getShortTitle();
            }
            String msg = getString(R.string.download_file_percent, title, percent);
            mNotificationController.notifyEvent((int) taskId, title, msg, null, percent, true, false);
        }

        @Override
        public void onCancel(long taskId) {
        }

        @Override
        public void onError(long taskId, int e) {
            Logger.get().d("update error");
            // Removes the notification along with its stored timestamp, then drops the downloader
            // reference.
            mNotificationController.cancelNotify((int) taskId);
            mDownloader = null;
        }

        @Override
        public void onRemove(long taskId) {
        }

        @Override
        public void onComplete(long taskId) {
            mNotificationController.cancelNotify((int) taskId);
            mDownloader = null;
            // The message names the download folder, not the saved file.
            SuperToast.showToast(DownloadService.this, "下载成功，文件保存在:" + DIR_PATH, 2750);
        }
    };
}
