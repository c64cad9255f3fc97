/*
 * Receiver-side callbacks, one per request stage. Every method takes the request code so one
 * implementation can tell requests apart, and success and failure also receive the decoded
 * RespResult.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

public interface ResultCallback {

	abstract void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result);

	abstract void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable throwable);

	abstract void onRequestProgress(int requestCode, long bytesWritten, long totalSize);

	abstract void onRequestStart(int requestCode);

	abstract void onRequestFinish(int requestCode);

	abstract void onRequestRetry(int requestCode, int retryNo);

	abstract void onRequestCancel(int requestCode);

}
