/*
 * Reports connectivity through a NetworkListener. It reports once when watching starts, from the
 * currently active network, and again on each connectivity-change broadcast.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkWatcher extends ReceiverWatcher {

	private ConnectivityManager mCm;
	private NetworkListener mListener;

	public NetworkWatcher(Context context) {
		super(context);
		// This is assigned only after super() has already built the filter, so getFilter must not
		// use mCm.
		mCm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setNetworkListener(NetworkListener l) {
		mListener = l;
	}

	@Override
	public void startWatching() {
		super.startWatching();
		// Only an active Wi-Fi or mobile network counts. Any other network type, or no network at
		// all, is reported as no connection with null info.
		boolean hasNet = false;

		NetworkInfo net = mCm.getActiveNetworkInfo();

		if (net != null) {
			int type = net.getType();
			if (type == ConnectivityManager.TYPE_WIFI
					|| type == ConnectivityManager.TYPE_MOBILE) {
				hasNet = true;
			}
		}

		if (hasNet) {
			invokeOnNetworkChanged(false, net);
		} else {
			invokeOnNetworkChanged(true, null);
		}
	}

	@Override
	protected IntentFilter getFilter() {
		return new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra defaults to false when it is absent. The network info is read fresh here and
		// may be null.
		boolean noConnection = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		NetworkInfo info = mCm.getActiveNetworkInfo();
		invokeOnNetworkChanged(noConnection, info);
	}

	private void invokeOnNetworkChanged(boolean noConnect, NetworkInfo info) {
		if (mListener != null) {
			mListener.onNetworkChanged(noConnect, info);
		}
	}
	
	/** 开启一个WLAN设置界面 */
	public static void startWifiSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	public interface NetworkListener {
		void onNetworkChanged(boolean noConnection, NetworkInfo info);
	}

}
