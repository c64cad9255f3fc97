/*
 * Base class for watchers backed by a BroadcastReceiver. The subclass supplies the IntentFilter,
 * and startWatching and stopWatching register and unregister one private receiver on the stored
 * context. Each broadcast goes to the OnReceiveListener when one is set, and otherwise to the
 * subclass's onReceive.
 */
package com.lansavik.shua.helper.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverWatcher implements Watcher {

	private Context mContext;
	private BroadcastReceiver mReceiver;
	private boolean isReceiverRegisterd = false;
	private OnReceiveListener mListener;
	private IntentFilter mFilter;

	public ReceiverWatcher(Context context) {
		mContext = context;
		// This runs during construction, so overrides of init and getFilter still see subclass
		// fields unset.
		init();
	}

	protected void init() {
		mReceiver = new WatcherReceiver();
		mFilter = getFilter();
	}

	public void setOnReceiveListener(OnReceiveListener l) {
		mListener = l;
	}

	@Override
	public void startWatching() {
		// The flag turns repeated start or stop calls into no-ops. The platform throws when asked
		// to unregister a receiver that is not registered.
		if (!isReceiverRegisterd) {
			mContext.registerReceiver(mReceiver, mFilter);
			isReceiverRegisterd = true;
		}
	}

	@Override
	public void stopWatching() {
		if (isReceiverRegisterd) {
			mContext.unregisterReceiver(mReceiver);
			isReceiverRegisterd = false;
		}
	}

	protected abstract IntentFilter getFilter();
	
	public abstract void onReceive(Context context, Intent intent);

	public Context getContext() {
		return mContext;
	}

	private final class WatcherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mListener != null) {
				mListener.onReceive(context, intent);
			} else {
				ReceiverWatcher.this.onReceive(context, intent);
			}
		}
	}

	public interface OnReceiveListener {
		void onReceive(Context context, Intent intent);
	}
}
