/*
 * Tags an AsyncHttpResponseHandler with an int request code so one receiver can tell its requests
 * apart. Both callbacks are left empty, so subclasses override only the ones they need.
 */
package com.lansavik.general.base.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * A response handler that carries the request code it was made for.
 */
public abstract class RequestCodeAsyncHttpResponseHanlder extends AsyncHttpResponseHandler {

    /**
     * Set once in the constructor and returned by getRequestCode.
     */
    protected final int mReqestCode;

    public RequestCodeAsyncHttpResponseHanlder(int requestCode) {
        mReqestCode = requestCode;
    }

    public int getRequestCode() {
        return mReqestCode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
