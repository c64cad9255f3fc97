/*
 * Tracks external storage through media broadcasts. Once startWatching registers the receiver,
 * each media broadcast is logged and mapped to a mounted or removed callback where one fits. It is
 * then followed by a fresh read of the storage state, which sets two flags and reports them to the
 * optional ExternalListener. updateExternalStorageState can also be called directly to get the
 * current state.
 */
package com.lansavik.shua.helper.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.yiutil.tools.Logger;

public class SdcardWatcher implements Watcher {
	private ExternalListener mExternalListener;
	private BroadcastReceiver mExternalStorageReceiver;
	private IntentFilter mFilter;
	private Context mContext;

	/**
	 * These hold the state from the last call to updateExternalStorageState. Both stay false until
	 * the first update.
	 */
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;

	public SdcardWatcher(Context context) {
		mContext = context;

		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		mFilter.addAction("android.intent.action.MEDIA_REMOVED");
		mFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		mFilter.addAction("android.intent.action.MEDIA_SHARED");
		mFilter.addAction("android.intent.action.MEDIA_EJECT");
		mFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
		// Media broadcasts carry a file: URI for the mount point, so without this data scheme the
		// filter would match none of them.
		mFilter.addDataScheme("file");

		mExternalStorageReceiver = new ExternalStorageReceiver();
	}

	public void setExternalListener(ExternalListener l) {
		mExternalListener = l;
	}

	@Override
	public void startWatching() {
		// There is no registration guard here, unlike in ReceiverWatcher, so start and stop calls
		// must alternate.
		mContext.registerReceiver(mExternalStorageReceiver, mFilter);
	}

	@Override
	public void stopWatching() {
		mContext.unregisterReceiver(mExternalStorageReceiver);
	}

	public void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		// For example, MEDIA_MOUNTED sets both available and writeable to true, a read-only mount
		// sets only available, and any other state, such as removed or shared, sets both to false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
		invokeOnUpdateExternalStorageState(mExternalStorageAvailable,
				mExternalStorageWriteable);
	}

	private void invokeOnSdcardMounted() {
		if (mExternalListener != null) {
			mExternalListener.onSdcardMounted();
		}
	}

	private void invokeOnSdcardRemoved() {
		if (mExternalListener != null) {
			mExternalListener.onSdcardRemoved();
		}
	}

	private void invokeOnUpdateExternalStorageState(boolean available,
			boolean writeable) {
		if (mExternalListener != null) {
			mExternalListener.onExternalStorageStateUpdated(available,
					writeable);
		}
	}

	public interface ExternalListener {
		public void onSdcardMounted();

		public void onSdcardRemoved();

		public void onExternalStorageStateUpdated(boolean available,
				boolean writeable);
	}

	private final class ExternalStorageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Logger.i("SDCard", "action : " + action);
			
			// Comparing interned strings with == matches equal literals, because string literals
			// are always interned.
			if (action.intern() == "android.intent.action.MEDIA_MOUNTED") {
				invokeOnSdcardMounted();
			} else if(action.intern() == "android.intent.action.MEDIA_REMOVED"
					|| action.intern() == "android.intent.action.MEDIA_BAD_REMOVAL"
					|| action.intern() == "android.intent.action.MEDIA_SHARED"
					|| action.intern() == "android.intent.action.MEDIA_EJECT"){
				invokeOnSdcardRemoved();
			}
			// This runs for every action, including unmounted and unmountable, which fire neither
			// callback above.
			updateExternalStorageState();
		}
	}
}
