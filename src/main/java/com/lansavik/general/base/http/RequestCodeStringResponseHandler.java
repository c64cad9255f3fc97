/*
 * Decodes raw HTTP response bytes into a String using AsyncHttpHelper's shared charset and passes
 * the result to onInnerSuccess or onInnerFailure. Each override first hands the raw callback to
 * the superclass, then decodes, then delivers.
 */
package com.lansavik.general.base.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 *
 * Http请求处理者
 *
 */
public abstract class RequestCodeStringResponseHandler extends RequestCodeAsyncHttpResponseHanlder {

    public RequestCodeStringResponseHandler(int requestCode) {
        super(requestCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Runs before decoding, so the superclass sees the raw bytes first.
        super.onSuccess(statusCode, headers, responseBody);
        String response = null;
        // A null body, or a charset the platform does not support, leads to a null response string
        // rather than an exception.
        if (responseBody != null) {
            try {
                response = new String(responseBody, AsyncHttpHelper.getCharset());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        onInnerSuccess(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        String response = null;
        if (responseBody != null) {
            try {
                response = new String(responseBody, AsyncHttpHelper.getCharset());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The original error is passed on alongside the decoded body.
        onInnerFailure(statusCode, headers, response, error);
    }

    public abstract void onInnerSuccess(int statusCode, Header[] headers, String response);

    public abstract void onInnerFailure(int statusCode, Header[] headers, String errResp, Throwable error);
}
