/*
 * A ContentObserver for the URI a subclass supplies, which also watches descendant URIs.
 * startWatching registers it with the resolver of the given context, and stopWatching unregisters
 * it there.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public abstract class DatabaseWatcher extends ContentObserver implements
		Watcher {
	private Uri mUri;
	private Context mContext;

	public DatabaseWatcher(Handler handler, Context context) {
		super(handler);

		mContext = context;

		// getUri runs during construction, before any subclass fields are set, so it must return a
		// value that is not built from instance state.
		mUri = getUri();
	}

	@Override
	public void startWatching() {
		mContext.getContentResolver().registerContentObserver(mUri, true, this);
	}

	@Override
	public void stopWatching() {
		mContext.getContentResolver().unregisterContentObserver(this);
	}

	public abstract Uri getUri();

	public interface OnDataChangedListener {
		public void onDataChanged();
	}
}
