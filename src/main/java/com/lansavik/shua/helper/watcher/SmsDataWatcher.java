/*
 * Watches the SMS content provider, given as a parsed URI string, and reports each change through
 * the inherited listener.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

public class SmsDataWatcher extends CallBackDatabaseWatcher{


	public SmsDataWatcher(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public Uri getUri() {
		return Uri.parse("content://sms");
	}
}
