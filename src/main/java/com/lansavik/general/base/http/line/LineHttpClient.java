package com.lansavik.general.base.http.line;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * The line client: an AsyncHttpClient whose requests are {@link AsyncHttpCacheRequest}s, so a
 * handler can answer from its local cache.
 */
public class LineHttpClient extends AsyncHttpClient {

    /**
     * Line handlers run synchronously on the request's pool thread and hand their results on to
     * a {@link LineResultHandler} themselves.
     */
    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                        String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Only line handlers are switched; other handlers keep the library's default callback
        // thread.
        if (responseHandler instanceof LineResponseHandler) {
            // This must be set before super.sendRequest starts the request. With it set, the
            // callbacks run on the pool thread and are not posted to the caller's Looper.
            responseHandler.setUsePoolThread(true);
        }
        return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
    }

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                   String contentType, ResponseHandlerInterface responseHandler, Context context) {
        // Every request from this client becomes a cache request, whatever the handler;
        // contentType and context are not passed on.
        return new AsyncHttpCacheRequest(client, httpContext, uriRequest, responseHandler);
    }
}
