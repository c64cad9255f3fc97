/*
 * Watches broadcasts for package installs, removals and changes, narrowed by a bit mask of modes.
 * The receiver's filter is built from the mask. Each matching broadcast yields the package name
 * from the intent's package: URI, and that name goes to an optional listener.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class InstallWatcher extends ReceiverWatcher {

	public static final int MODE_INSTALL = 0x01;
	public static final int MODE_REMOVE = 0x02;
	public static final int MODE_CHANGED = 0x04;
	public static final int MODE_ALL = MODE_INSTALL | MODE_REMOVE | MODE_CHANGED;

	private OnApkChangedListener mListener;
	private int mMode = MODE_ALL;

	public InstallWatcher(Context context, int mode) {
		super(context);
		mMode = mode;
		// ReceiverWatcher's constructor calls the overridden, empty init before mMode is assigned.
		// Calling super.init here builds the receiver and filter only once the real mask is known.
		super.init();
	}

	public InstallWatcher(Context context) {
		this(context, MODE_ALL);
	}

	@Override
	protected void init() {

	}

	public void setApkChangedLisntener(OnApkChangedListener l) {
		mListener = l;
	}

	/**
	 * 获得所调用构造函数传入的模式
	 * 
	 * @return 构造时传入的模式
	 */
	public int getMode() {
		return mMode;
	}

	@Override
	protected IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		// For example, mode 3 (INSTALL|REMOVE) adds the added and install actions plus the removed
		// action. Mode 0 adds no actions, so nothing matches.
		if ((mMode & MODE_INSTALL) != 0) {
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_INSTALL");
		}
		if ((mMode & MODE_REMOVE) != 0) {
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
		}
		if ((mMode & MODE_CHANGED) != 0) {
			filter.addAction("android.intent.action.PACKAGE_CHANGED");
		}
		filter.addCategory("android.intent.category.DEFAULT");
		filter.addDataScheme("package");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		invokeApkChanged(intent.getData().getSchemeSpecificPart(), intent);
	}

	private void invokeApkChanged(String pkgName, Intent intent) {
		if (mListener != null) {
			mListener.onApkChanged(pkgName, intent);
		}
	}

	public interface OnApkChangedListener {
		void onApkChanged(String pkg, Intent intent);
	}

}
