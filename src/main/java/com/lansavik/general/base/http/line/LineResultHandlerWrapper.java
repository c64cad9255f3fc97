/*
 * Forwards every result-handler event to a ResultCallback. With no host View set, the callbacks
 * run on whatever thread LineResultHandler dispatches from; after setHost, each call is posted to
 * that View's message queue and so runs on the UI thread. Progress, start, finish, retry and
 * cancel first run the base class's logging.
 */
package com.lansavik.general.base.http.line;

import android.view.View;

import org.apache.http.Header;

public class LineResultHandlerWrapper extends LineResultHandler {

	private ResultCallback mCallback;
	private View mHost;

	/**
	 * The Looper check happens in the base constructor, so the thread that creates the wrapper
	 * decides between sync and queued dispatch.
	 */
	public LineResultHandlerWrapper(ResultCallback callback) {
		mCallback = callback;
		mHost = null;
	}

	/**
	 * The host can be changed, or cleared with null, at any time; each event uses whatever host is
	 * set when it is handled.
	 */
	public void setHost(View host) {
		if (mHost != host) {
			mHost = host;
		}
	}

	@Override
	public void onRequestSuccess(final int requestCode, final int statusCode,
			final Header[] headers, final RespResult responseBody) {
		// A null callback means the event is dropped after the base handling; the callback is read
		// once so the posted Runnable uses the same one.
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestSuccess(requestCode, statusCode, headers,
						responseBody);
			} else {
				// The parameters are final so the Runnable can capture them; the callback runs
				// later, when the View's queue reaches it.
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestSuccess(requestCode, statusCode,
								headers, responseBody);
					}
				});
			}
		}
	}

	@Override
	public void onRequestFailure(final int requestCode, final int statusCode,
			final Header[] headers, final RespResult responseBody,
			final Throwable error) {
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestFailure(requestCode, statusCode, headers,
						responseBody, error);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestFailure(requestCode, statusCode,
								headers, responseBody, error);
					}
				});
			}
		}
	}

	@Override
	public void onRequestProgress(final int requestCode,
			final long bytesWritten, final long totalSize) {
		super.onRequestProgress(requestCode, bytesWritten, totalSize);
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestProgress(requestCode, bytesWritten, totalSize);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestProgress(requestCode, bytesWritten,
								totalSize);
					}
				});
			}
		}
	}

	@Override
	public void onRequestStart(final int requestCode) {
		super.onRequestStart(requestCode);
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestStart(requestCode);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestStart(requestCode);

					}
				});
			}
		}
	}

	@Override
	public void onRequestFinish(final int requestCode) {
		super.onRequestFinish(requestCode);
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestFinish(requestCode);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestFinish(requestCode);
					}
				});
			}
		}
	}

	@Override
	public void onRequestRetry(final int requestCode, final int retryNo) {
		super.onRequestRetry(requestCode, retryNo);
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestRetry(requestCode, retryNo);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestRetry(requestCode, retryNo);
					}
				});
			}
		}
	}

	@Override
	public void onRequestCancel(final int requestCode) {
		super.onRequestCancel(requestCode);
		final ResultCallback callback = mCallback;
		if (callback != null) {
			if (mHost == null) {
				callback.onRequestCancel(requestCode);
			} else {
				mHost.post(new Runnable() {
					@Override
					public void run() {
						callback.onRequestCancel(requestCode);
					}
				});
			}
		}
	}
}
