/*
 * Holds one decoded response: an arbitrary payload, a status code that stays -1 until a decoder
 * sets it, and the request code. The request code's setter is package-private, so only code in
 * this package assigns it.
 */
package com.lansavik.general.base.http.line;

public class RespResult {
    private Object mResult;
    private int mRequestCode;
    private int mStatusCode = -1;

    public void setResult(Object result) {
        mResult = result;
    }

    public Object getResult() {
        return mResult;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResultAs() {
        return (T) mResult;
    }

    void setRequestCode(int code) {
        mRequestCode = code;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int rspStatus) {
        mStatusCode = rspStatus;
    }
}
