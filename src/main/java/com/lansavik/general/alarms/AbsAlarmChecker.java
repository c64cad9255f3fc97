/*
 * Base for checks fired by AlarmManager. The constructor fetches the alarm service and asks the
 * subclass for the PendingIntent to fire. start() schedules that intent as a one-shot or repeating
 * alarm depending on the interval, and cancel() removes it and clears the started flag.
 */
package com.lansavik.general.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 *
 * 定时检测器
 *
 */
public abstract class AbsAlarmChecker {

	public static final long DEFAULT_REPEAT_INTERVAL = 1000L; // 1 second

	public static final long HOUR = 60 * 60 * 1000L;

	private long mRepeatInterval = 0;
	private AlarmManager mAlarmManager;
	private PendingIntent mPendingIntent;
	private Context mContext;

	private boolean mIsStarted = false;

	/**
	 * Called from the constructor, so a subclass's getPendingIntent() runs before that subclass's
	 * own fields are initialized and must not depend on them.
	 */
	protected void init() {
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mPendingIntent = getPendingIntent();
	}

	public AbsAlarmChecker(Context context) {
		// The application context is kept so the checker does not hold an Activity alive.
		mContext = context.getApplicationContext();
		init();
	}

	/*
	 * 获取Context
	 */
	public Context getContext() {
		return mContext;
	}

	protected abstract PendingIntent getPendingIntent();

	/**
	 * 设置定时检测间隔
	 * 
	 * @param repeat
	 */
	public void setRepeatInterval(long repeat) {
		mRepeatInterval = repeat;
	}

	/**
	 * 是否已启动
	 * 
	 * @return
	 */
	public boolean isStarted() {
		return mIsStarted;
	}

	public void start() {
		// Cancelling first means a second call to start() replaces the earlier alarm instead of
		// adding another one.
		cancel();
		long repeatInterval = getRepeatInterval();
		long startTrigger = onStartGetTrigger();

		// With the default interval of 0 the alarm fires once; after setRepeatInterval(HOUR) it
		// repeats every 3,600,000 ms after the first trigger.
		if (repeatInterval > 0) {
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTrigger,
					repeatInterval, mPendingIntent);
		} else {
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, startTrigger,
					mPendingIntent);
		}
		mIsStarted = true;
	}

	/**
	 * 获取定时间隔
	 * 
	 * @return
	 */
	protected long getRepeatInterval() {
		return mRepeatInterval;
	}

	/**
	 * 开起启动时间，默认启动后10秒开始
	 * 
	 * @return
	 */
	protected long onStartGetTrigger() {
		// Wall-clock time, as RTC_WAKEUP expects: the current time plus 10,000 ms.
		return System.currentTimeMillis() + 10 * 1000;
	}

	/**
	 * 取消定时检测
	 */
	public void cancel() {
		mIsStarted = false;
		mAlarmManager.cancel(mPendingIntent);
	}
}
