/*
 * Does the same forwarding as UIAsyncResponseHandler, but holds the callback through a
 * WeakReference, so an in-flight request does not keep it reachable. Each event re-reads the
 * reference. The constructor's null check only guards the argument as passed.
 */
package com.lansavik.baseui.app.async.http;

import com.lansavik.general.base.http.RequestCodeHandlerCallback;
import com.lansavik.general.base.http.RequestCodeStringResponseCallbackWarpper;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class WeakUIAsyncResponseHandler extends RequestCodeStringResponseCallbackWarpper {
	
	private WeakReference<RequestCodeHandlerCallback> mCallback;

	public WeakUIAsyncResponseHandler(RequestCodeHandlerCallback callback, int requesCode) {
		super(requesCode);
		if (callback == null) {
			throw new NullPointerException("The callback cannot be null");
		}
		
		mCallback = new WeakReference<>(callback);
	}

	@Override
	public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, String content) {
		// Once the callback has been collected, this and every later event is dropped silently,
		// with no error and no fallback.
		RequestCodeHandlerCallback cb = mCallback.get();
		if (cb != null) {
			cb.onRequestSuccess(requestCode, statusCode, headers, content);
		}
	}

	@Override
	public void onRequestFailure(int requestCode, int statusCode, Header[] headers, String content) {
		RequestCodeHandlerCallback cb = mCallback.get();
		if (cb != null) {
			cb.onRequestFailure(requestCode, statusCode, headers, content);
		}
	}

	@Override
	public void onRequestProgress(int reqeustCode, long bytesWritten, long totalSize) {
		RequestCodeHandlerCallback cb = mCallback.get();
		if (cb != null) {
			cb.onRequestProgress(reqeustCode, bytesWritten, totalSize);
		}
	}

	@Override
	public void onRequestStart(int requestCode) {
		RequestCodeHandlerCallback cb = mCallback.get();
		if (cb != null) {
			cb.onRequestStart(requestCode);
		}
	}

	@Override
	public void onRequestFinished(int requestCode) {
		RequestCodeHandlerCallback cb = mCallback.get();
		if (cb != null) {
			cb.onRequestFinished(requestCode);
		}
	}
}
