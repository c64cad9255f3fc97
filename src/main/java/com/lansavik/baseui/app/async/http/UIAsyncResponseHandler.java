/*
 * Forwards success, failure, progress, start and finish events, with their request code, to a
 * callback it holds strongly, so the callback stays reachable for as long as this handler is. The
 * constructor rejects a null callback with NullPointerException.
 */
package com.lansavik.baseui.app.async.http;

import com.lansavik.general.base.http.RequestCodeHandlerCallback;
import com.lansavik.general.base.http.RequestCodeStringResponseCallbackWarpper;

import org.apache.http.Header;

public class UIAsyncResponseHandler extends RequestCodeStringResponseCallbackWarpper {
	
	private RequestCodeHandlerCallback mCallback;

	public UIAsyncResponseHandler(RequestCodeHandlerCallback callback, int requesCode) {
		super(requesCode);
		mCallback = callback;
		if (mCallback == null) {
			throw new NullPointerException("The callback cannot be null");
		}
	}

	@Override
	public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, String content) {
		mCallback.onRequestSuccess(requestCode, statusCode, headers, content);
	}

	@Override
	public void onRequestFailure(int requestCode, int statusCode, Header[] headers, String content) {
		mCallback.onRequestFailure(requestCode, statusCode, headers, content);
		
	}

	@Override
	public void onRequestProgress(int reqeustCode, long bytesWritten, long totalSize) {
		mCallback.onRequestProgress(reqeustCode, bytesWritten, totalSize);
	}

	@Override
	public void onRequestStart(int requestCode) {
		mCallback.onRequestStart(requestCode);
	}

	@Override
	public void onRequestFinished(int requestCode) {
		mCallback.onRequestFinished(requestCode);
	}
}
