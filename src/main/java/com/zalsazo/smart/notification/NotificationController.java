/*
 * Builds and posts status-bar notifications for the app through one shared instance, keyed by
 * caller-chosen notification ids. Every public notify method funnels into innerNotify, which fills
 * in defaults, reuses a per-id timestamp and hands the built notification to the system manager.
 * cancelNotify removes both the notification and its stored timestamp, so the next notify with
 * that id starts with a fresh time.
 */
package com.zalsazo.smart.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.SparseArrayCompat;

import com.zalsazo.smart.R;

/**
 * Notification status bar controller
 */
public class NotificationController {
    /**
     * Request code of the fallback broadcast PendingIntent created in the constructor.
     */
    public static final int REQUEST_CODE = 0x11;
    /**
     * Passed as progress to leave the progress bar off, since innerNotify draws a bar only for
     * values of zero or more.
     */
    public static final int PROGRESS_NOT_SHOW = -0x1;

    private static NotificationController sInstance;

    private Context mContext;
    /**
     * First-post time per notification id, so repeated updates of one id keep a fixed time instead
     * of jumping to now.
     */
    private SparseArrayCompat<Long> mProgressWhenMap;
    private NotificationManagerCompat mNm;
    /**
     * Fallback content intent, a broadcast with an empty intent, used whenever a caller passes
     * null.
     */
    private PendingIntent mEmptyPending;

    /**
     * Returns the lazily created shared instance; only the first call's context is used, and only
     * its application context is stored, so no activity is held.
     */
    public static NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Constructor
     *
     * @param context
     */
    private NotificationController(Context context) {
        this.mContext = context;
        this.mProgressWhenMap = new SparseArrayCompat<Long>();
        this.mNm = NotificationManagerCompat.from(mContext);
        this.mEmptyPending = PendingIntent.getBroadcast(this.mContext, REQUEST_CODE, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 无进度事件通知
     *
     * @param notificationId
     * @param title
     * @param msg
     * @param contentIntent
     */

    public void notifyEvent(int notificationId, String title, String msg, PendingIntent contentIntent) {
        // Plain event: no bar (-1), not ongoing, and cleared when tapped.
        innerNotify(notificationId, title, msg, null, contentIntent, -1, false, true);
    }

    private void innerNotify(int notificationId, String title, String msg, Bitmap largeIcon, PendingIntent contentIntent, int progress, boolean ongoing, boolean autoCancel) {
        // Example: updates at 10% and 60% for id 7 both show the time stored on the first call;
        // after cancelNotify(7) the next call stores a new time.
        Long when = mProgressWhenMap.get(notificationId);

        if (when == null) {
            when = System.currentTimeMillis();
            mProgressWhenMap.put(notificationId, when);
        }

        if (contentIntent == null) {
            contentIntent = mEmptyPending;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setContentIntent(contentIntent)
                .setWhen(when);

        // Determinate bar out of 100, so progress is a percent; e.g. 45 draws a bar 45% full,
        // while negative values such as PROGRESS_NOT_SHOW skip the bar.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        Notification notification = builder.build();

        // Posting with an id that is already shown replaces that notification, which is how
        // progress updates refresh a single entry.
        mNm.notify(notificationId, notification);
    }

    /**
     * 有进度事件通知
     *
     * @param notificationId
     * @param title
     * @param msg
     * @param contentIntent
     * @param progress
     * @param ongoing
     * @param autoCancel
     */
    public void notifyEvent(int notificationId, String title, String msg, PendingIntent contentIntent, int progress, boolean ongoing,
                            boolean autoCancel) {
        innerNotify(notificationId, title, msg, null, contentIntent, progress, ongoing, autoCancel);
    }

    /**
     * 有进度事件通知
     *
     * @param notificationId
     * @param title
     * @param msg
     * @param largeIcon
     * @param contentIntent
     * @param progress
     * @param ongoing
     * @param autoCancel
     */
    public void notifyEvent(int notificationId, String title, String msg, Bitmap largeIcon, PendingIntent contentIntent, int progress, boolean ongoing, boolean autoCancel) {
        innerNotify(notificationId, title, msg, largeIcon, contentIntent, progress, ongoing, autoCancel);
    }

    /**
     * 消息通知
     *
     * @param message
     */
    public void notifyMessage(String message) {
        String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        // Always uses id 1, so each message replaces the previous one; the message becomes the
        // title and the app label the text. It is not auto-cancelled and keeps the first message's
        // timestamp until cancelNotify(1) runs.
        innerNotify(1, message, appName, null, mEmptyPending, PROGRESS_NOT_SHOW, false, false);
    }

    /**
     * cancel notify
     *
     * @param notifycationId
     */
    public void cancelNotify(int notifycationId) {
        mNm.cancel(notifycationId);
        // Dropping the stored time lets a reused id get a new timestamp.
        mProgressWhenMap.delete(notifycationId);
    }
}
