/*
 * Base decoder that logs each response while DEBUG is set and answers every failure with an empty
 * RespResult. Success decoding goes to the four-argument overload, which gets a freshly created
 * result to fill.
 */
package com.lansavik.general.base.http.line;

import android.util.Log;

import org.apache.http.Header;

public abstract class SimpleLineResultResponseHandler extends LineResultResponseHandler {

    /**
     * Read from LineHttpHelper.DEBUG once, when this class initialises. Later changes there do not
     * reach it, but it can be assigned directly.
     */
    public static boolean DEBUG = LineHttpHelper.DEBUG;

    public SimpleLineResultResponseHandler(int requestCode, LineResultHandler asyncHandler, String encoding) {
        super(requestCode, asyncHandler, encoding);
    }

    public SimpleLineResultResponseHandler(int requestCode, LineResultHandler asyncHandler) {
        super(requestCode, asyncHandler);
    }

    @Override
    public RespResult onFailureResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (DEBUG) {
            Log.e("HttpResp", "request failure " + statusCode + ", rq code " + getRequestCode() + ", response --" + responseString);
        }
        return createResult();
    }

    @Override
    public RespResult onSuccessResult(int statusCode, Header[] headers, String responseString) {
        if (DEBUG) {
            Log.d("HttpResp", "request success " + statusCode + ", rq code " + getRequestCode() + ", response --" + responseString);
        }

        // Whatever the overload returns goes back to the base handler, which throws if it is null.
        return onSuccessResult(statusCode, headers, responseString, createResult());
    }

    /**
     * 数据解析，子类实现<br>
     * 
     * @param statusCode
     * @param headers
     * @param responseString
     * @param result
     * @return
     */
    public abstract RespResult onSuccessResult(int statusCode, Header[] headers, String responseString, RespResult result);

}
