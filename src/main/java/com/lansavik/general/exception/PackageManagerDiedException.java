/*
 * Checked exception for an unavailable package manager, plus a helper that fetches the package
 * manager again after a short pause.
 */
package com.lansavik.general.exception;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

public class PackageManagerDiedException extends Exception {

	private static final long serialVersionUID = -654480143210993667L;

	public PackageManagerDiedException() {
		super();
	}

	public PackageManagerDiedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PackageManagerDiedException(String detailMessage) {
		super(detailMessage);
	}

	public PackageManagerDiedException(Throwable throwable) {
		super(throwable);
	}

	public static PackageManager tryToGetPackageManger(Context context)
	{
		// Blocks the calling thread for a fixed 200 ms before the lookup through the application
		// context.
		SystemClock.sleep(200);
		return context.getApplicationContext().getPackageManager();
	}

}
