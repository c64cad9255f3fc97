/*
 * Watches the contacts provider, including its descendant URIs, and reports each change through
 * the listener inherited from CallBackDatabaseWatcher.
 */
package com.lansavik.shua.helper.watcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

public class ContactDataWatcher extends CallBackDatabaseWatcher{

	public ContactDataWatcher(Handler handler, Context context) {
		super(handler, context);
	}

	@Override
	public Uri getUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}

}
