/*
 * Tagged logging wrapper over android.util.Log. It writes every message under the global app name
 * and prefixes it with the logger's tag and the caller's thread, file, line and method. init sets
 * the global switch and the app name. While logging is enabled, getLogger hands out one cached
 * Logger per tag; while it is disabled, it returns the shared EMPTY logger. Each log method
 * re-checks the switch, so turning logging off also silences loggers obtained earlier.
 */
package com.lansavik.general.helper;

import android.util.Log;

import java.util.Hashtable;

public class Logger {

	private final static int logLevel = 2;
	/**
	 * Logging stays on until init passes false.
	 */
	private static boolean ENABLE = true;
	private static String APP_NAME = "[APP_NAME]";

	private static Hashtable<String, Logger> sLoggerTable = new Hashtable<String, Logger>();

	/**
	 * Built at class load, so its tag is the default app name whatever init sets later.
	 */
	public static Logger EMPTY = new EmptyLog(APP_NAME);

	private String mTag;

	/**
	 * Call this before get(), because get() reads APP_NAME at call time as its cache key.
	 */
	public static void init(boolean isDebug, String appName){
		ENABLE = isDebug;
		APP_NAME = appName;
	}

	private Logger(String tag){
		mTag = tag;
	}

	public static boolean isDebug(){
		return ENABLE;
	}

	public static String getAppName(){
		return APP_NAME;
	}

	public static Logger get(){
		return getLogger(APP_NAME);
	}

	public static Logger getLogger(String tag){
		Logger logger;
		if(!ENABLE){
			// Turning logging off drops the cache, so turning it back on creates fresh Logger
			// instances.
			if(!sLoggerTable.isEmpty()){
				sLoggerTable.clear();
			}
			logger = EMPTY;
		}else{
			logger = sLoggerTable.get(tag);
			if(logger == null) {
				logger = new Logger(tag);
				sLoggerTable.put(tag, logger);
			}
		}
		return logger;
	}

	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return mTag + "[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " "
					+ st.getMethodName() + "() ]"
					;
		}

		return null;
	}

	public void i() {
		i("");
	}

	public void i(Object str) {
		if (!ENABLE) {
			return;
		}

		String name = getFunctionName();

		if (name != null) {
			Log.i(APP_NAME, name + " - " + str);
		} else {
			Log.i(APP_NAME, str.toString());
		}

	}

	public void d() {
		d("");
	}

	public void d(Object obj) {
		if (!ENABLE) {
			return;
		}
		String str;
		// Unlike the other levels, d logs a marker text in place of a null argument.
		if(obj == null){
			str = "obj is null!!";
		}else{
			str = obj.toString();
		}
		String name = getFunctionName();

		if (name != null) {
			Log.d(APP_NAME, name + " - " + str);
		} else {
			Log.d(APP_NAME, str.toString());
		}

	}

	public void v(Object str) {

		if (!ENABLE) {
			return;
		}

		String name = getFunctionName();

		if (name != null) {
			Log.v(APP_NAME, name + " - " + str);
		} else {
			Log.v(APP_NAME, str.toString());
		}
	}

	public void w(Object str) {

		if (!ENABLE) {
			return;
		}

		String name = getFunctionName();

		if (name != null) {
			Log.w(APP_NAME, name + " - " + str);
		} else {
			Log.w(APP_NAME, str.toString());
		}

	}

	public void e(Object str) {
		if (!ENABLE) {
			return;
		}

		String name = getFunctionName();

		if (name != null) {
			Log.e(APP_NAME, name + " - " + str);
		} else {
			Log.e(APP_NAME, str.toString());
		}

	}

	public void e(Exception ex) {
		if (!ENABLE) {
			return;
		}

		// Logs the exception's stack trace without the caller prefix.
		Log.e(APP_NAME, "error", ex);
	}

	public void e(String log, Throwable tr) {
		if (!ENABLE) {
			return;
		}

		String line = getFunctionName();
		Log.e(APP_NAME, "{Thread:" + Thread.currentThread().getName() + "}"
				+ "[" + mTag + line + ":] " + log + "\n", tr);
	}

	/**
	 * No-op variant handed out while logging is disabled; most of its overrides are empty.
	 */
	private static class EmptyLog extends Logger {

		private EmptyLog(String tag) {
			super(tag);
		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#i()
		 */
		@Override
		public void i() {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#i(java.lang.Object)
		 */
		@Override
		public void i(Object str) {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#d()
		 */
		@Override
		public void d() {
			// Goes through Logger.d(), which calls the overridden empty d(Object), so nothing is
			// written.
			super.d();
		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#d(java.lang.Object)
		 */
		@Override
		public void d(Object obj) {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#v(java.lang.Object)
		 */
		@Override
		public void v(Object str) {
			// Passes through to Logger.v, which logs whenever ENABLE is true.
			super.v(str);
		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#w(java.lang.Object)
		 */
		@Override
		public void w(Object str) {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#e(java.lang.Object)
		 */
		@Override
		public void e(Object str) {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#e(java.lang.Exception)
		 */
		@Override
		public void e(Exception ex) {

		}

		/* (non-Javadoc)
		 * @see com.lansavik.general.helper.Logger#e(java.lang.String, java.lang.Throwable)
		 */
		@Override
		public void e(String log, Throwable tr) {

		}

	}

}
