/*
 * Adds an optional change listener to DatabaseWatcher. Each content change calls the inherited
 * onChange first and then notifies the listener, if one is set.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.os.Handler;

public abstract class CallBackDatabaseWatcher extends DatabaseWatcher {

	private OnDataChangedListener mListener;

	public CallBackDatabaseWatcher(Handler handler, Context context) {
		super(handler, context);
	}

	public void setDataChangedListener(OnDataChangedListener l) {
		mListener = l;
	}

	protected void invokeDataChangedListener() {
		if (mListener != null) {
			mListener.onDataChanged();
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		invokeDataChangedListener();
	}

}
