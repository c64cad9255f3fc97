/*
 * Watches the call log provider, including its descendant URIs, and reports each change through
 * the listener inherited from CallBackDatabaseWatcher.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

public class CallsDataWatcher extends CallBackDatabaseWatcher{

	public CallsDataWatcher(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public Uri getUri() {
		return CallLog.Calls.CONTENT_URI;
	}

}
