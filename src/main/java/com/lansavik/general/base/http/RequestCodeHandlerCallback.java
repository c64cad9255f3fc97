/*
 * Callback for HTTP request events in which each method receives the request code, so one listener
 * can tell several requests apart.
 */
package com.lansavik.general.base.http;

import org.apache.http.Header;

/**
 * Http请求回调接口
 *
 */
public interface RequestCodeHandlerCallback {

    void onRequestProgress(int reqeustCode, long bytesWritten, long totalSize);

    void onRequestSuccess(int requestCode, int statusCode, Header[] headers, String response);

    void onRequestFailure(int requestCode, int statusCode, Header[] headers, String errResp);

    void onRequestStart(int requestCode);

    void onRequestFinished(int requestCode);

}
