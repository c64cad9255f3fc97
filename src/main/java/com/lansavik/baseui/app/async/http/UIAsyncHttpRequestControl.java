/*
 * Starts GET, POST and JSON POST requests through AsyncHttpHelper. Each request reports to the one
 * callback by request code through a WeakUIAsyncResponseHandler, and every non-null handle is
 * recorded so that finish() can cancel them together. Handles are held weakly in insertion order,
 * and entries are never removed from the set.
 */
package com.lansavik.baseui.app.async.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.lansavik.general.base.http.AsyncHttpHelper;
import com.lansavik.general.base.http.HttpMethod;
import com.lansavik.general.base.http.RequestCodeHandlerCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.http.Header;

public class UIAsyncHttpRequestControl {

	public static final String URL_FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

	private Context mContext;

	/**
	 * Held strongly here but wrapped weakly in every response handler, and the constructor rejects
	 * a null callback.
	 */
	private final RequestCodeHandlerCallback mCallback;

	private LinkedHashSet<WeakReference<RequestHandle>> mRequestSet = new LinkedHashSet<WeakReference<RequestHandle>>();

	public UIAsyncHttpRequestControl(Context context, RequestCodeHandlerCallback callback) {
		mCallback = callback;
		if (mCallback == null) {
			throw new NullPointerException("callback cannot be null");
		}
		mContext = context;
	}

	public void finish() {
		Iterator<WeakReference<RequestHandle>> iter = mRequestSet.iterator();
		while (iter.hasNext()) {
			WeakReference<RequestHandle> weak = iter.next();
			RequestHandle handle = weak.get();
			// A handle already reclaimed by the garbage collector is skipped, and each live one
			// gets cancel(true), which may interrupt a running request.
			if (handle != null) {
				handle.cancel(true);
			}
		}
	}
	
	public RequestHandle addAsyncHttpRquest(int requestCode, String url, HttpMethod method, RequestParams params) {
		RequestHandle httpHandle = null;
		switch (method) {
			case GET:
				httpHandle = AsyncHttpHelper.get(url, params, new WeakUIAsyncResponseHandler(mCallback, requestCode));
				break;
			case POST:
				httpHandle = AsyncHttpHelper.post(url, params, new WeakUIAsyncResponseHandler(mCallback, requestCode));
				break;		
			// Methods other than GET and POST start nothing and return null, and addRequestHandle
			// ignores that null.
			default:
				break;
		}
		addRequestHandle(httpHandle);
		return httpHandle;
	}
	
	public RequestHandle addAsyncHttpRquest(int requestCode, String url, HttpMethod method, RequestParams params, Header[] headers) {
		RequestHandle httpHandle = null;
		switch (method) {
			case GET:
				httpHandle = AsyncHttpHelper.get(mContext, url, params, headers, new WeakUIAsyncResponseHandler(mCallback, requestCode));
				break;
			case POST:
				// Unlike the overload without headers, this POST passes the context and an
				// explicit form-urlencoded content type.
				httpHandle = AsyncHttpHelper.post(mContext, url, params, headers, URL_FORM_CONTENT_TYPE, new WeakUIAsyncResponseHandler(mCallback, requestCode));
				break;		
			default:
				break;
		}
		
		addRequestHandle(httpHandle);
		return httpHandle;
	}
	
	public RequestHandle addAsyncHttpJsonPostRequest(int requestCode, String url, String json) {
		RequestHandle httpHandle = AsyncHttpHelper.postJsonString(mContext, url, json, new WeakUIAsyncResponseHandler(mCallback, requestCode));
		addRequestHandle(httpHandle);
		return httpHandle;
	}
	
	protected void addRequestHandle(RequestHandle e) {
		if (e != null) {
			// Each call wraps the handle in a new WeakReference, and WeakReference compares by
			// identity, so adding the same handle twice gives two entries.
			mRequestSet.add(new WeakReference<>(e));
		}
	}

}
