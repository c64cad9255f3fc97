/*
 * Contract a request uses to report its lifecycle to a result handler, with each event keyed by
 * the request's code; getUseSynchronousMode tells whether events are handled on the calling thread
 * or queued.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

public interface LineResultHandlerInterface
{
    public void sendStartMessage(int code);
    public void sendFinishMessage(int code);

    public void sendSuccessMessage(int code, int statusCode, Header[] headers, RespResult responseBody);
    public void sendFailureMessage(int code, int statusCode, Header[] headers, RespResult responseBody, Throwable error);
    public void sendProgressMessage(int code, long bytesWritten, long bytesTotal);
    public void sendCancelMessage(int code);
    public void sendRetryMessage(int code, int retryNo);
    
    public boolean getUseSynchronousMode();
}
