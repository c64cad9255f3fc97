/*
 * Static wrapper around one shared AsyncHttpClient, set up once with a 30 second timeout and a
 * fixed user agent. initCookieStore attaches cookie persistence. The charset held here encodes raw
 * string bodies and is also read by RequestCodeStringResponseHandler to decode responses. The get
 * and post overloads pass straight through to the client.
 */
package com.lansavik.general.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Http 请求封装.
 *
 * @see AsyncHttpClient
 *
 */
public class AsyncHttpHelper {

	/**
	 * Process-wide; changing it affects every later request body and response decoding.
	 */
	private static String sCharset = "UTF-8";
	private static AsyncHttpClient sClient = new AsyncHttpClient();
	/**
	 * Stays null until initCookieStore runs, so getDefaultCookieStor() may return null.
	 */
	private static PersistentCookieStore sCookieStore = null;

	static {
		// 30 * 1000 = 30000 ms.
		sClient.setTimeout(30 * 1000);
		sClient.setUserAgent("Apache-HttpClient Line");
	}

	public static void initCookieStore(Context context) {
		// Only the first call creates and attaches a store; later calls, even with another
		// context, are ignored.
		if (sCookieStore == null) {
			sCookieStore = new PersistentCookieStore(
					context.getApplicationContext());
			sClient.setCookieStore(sCookieStore);
		}
	}

	public static PersistentCookieStore getDefaultCookieStor() {
		return sCookieStore;
	}

	public static AsyncHttpClient getAsyncHttpClient() {
		return sClient;
	}

	public static String getCharset() {
		return sCharset;
	}

	public static void setCharset(String charset) {
		// A null or empty charset leaves the current value unchanged.
		if (!sCharset.equals(charset) && !TextUtils.isEmpty(charset)) {
			sCharset = charset.intern();
		}
	}

	public static RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return sClient.get(url, params, responseHandler);
	}

	public static RequestHandle get(Context context, String url,
			RequestParams params, Header[] headers,
			ResponseHandlerInterface responseHandler) {
		// The client takes headers before params, the reverse of this method's parameter order.
		return sClient.get(context, url, headers, params,
				responseHandler);
	}

	public static RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return sClient.post(url, params, responseHandler);
	}

	public static RequestHandle post(Context context, String url,
			RequestParams params, Header[] headers, String contentType,
			ResponseHandlerInterface responseHandler) {
		return sClient.post(context, url, headers, params,
				contentType, responseHandler);
	}

	public static RequestHandle postRawString(Context context, String url,
			String body, String contentType,
			ResponseHandlerInterface responseHandler) {

		StringEntity stringEntity = null;
		try {
			// The body is encoded with the current shared charset.
			stringEntity = new StringEntity(body, sCharset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Returns null instead of a handle when the charset is unsupported, so callers must
			// check for null.
			return null;
		}

		return sClient.post(context, url, stringEntity,
				contentType, responseHandler);
	}

	public static RequestHandle postTextString(Context context, String url,
			String text, ResponseHandlerInterface responseHandler) {
		return postRawString(context, url, text, "text/plain",
				responseHandler);
	}

	public static RequestHandle postJsonString(Context context, String url,
			String json, ResponseHandlerInterface responseHandler) {

		return postRawString(context, url, json, "application/json",
				responseHandler);
	}

}
