/*
 * Adapts the string response handler to RequestCodeHandlerCallback by forwarding each event
 * together with the request code given to the constructor. Progress, start and finish default to
 * no-ops, leaving subclasses to implement only success and failure.
 */
package com.lansavik.general.base.http;

import org.apache.http.Header;

/**
 *
 * Http请求接口回调
 *
 */
public abstract class RequestCodeStringResponseCallbackWarpper extends RequestCodeStringResponseHandler
        implements RequestCodeHandlerCallback {

    public RequestCodeStringResponseCallbackWarpper(int requestCode) {
        super(requestCode);
    }

    @Override
    public void onInnerSuccess(int statusCode, Header[] headers, String response) {
        onRequestSuccess(mReqestCode, statusCode, headers, response);
    }

    @Override
    public void onInnerFailure(int statusCode, Header[] headers, String errResp, Throwable throwable) {
        // The Throwable is not forwarded; onRequestFailure sees only the status, headers and
        // decoded error body.
        onRequestFailure(mReqestCode, statusCode, headers, errResp);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        onRequestProgress(mReqestCode, bytesWritten, totalSize);
    }

    @Override
    public void onStart() {
        onRequestStart(mReqestCode);
    }

    @Override
    public void onFinish() {
        onRequestFinished(mReqestCode);
    }

    @Override
    public void onRequestProgress(int reqeustCode, long bytesWritten, long totalSize) {
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestFinished(int requestCode) {
    }
}
