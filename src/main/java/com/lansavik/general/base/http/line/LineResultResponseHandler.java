/*
 * Adapts the low-level string response callbacks into RespResult objects and forwards each request
 * event to an optional LineResultHandler, tagged with the request code fixed at construction.
 * Subclasses supply the decoding through the RespResultDecoder methods. onSuccess and onFailure
 * call those methods first, throw HttpLineException on a null result, stamp the request code onto
 * the result, and only then send the message. When no handler is given, the decoders still run but
 * nothing is forwarded. A failure can be re-routed as a success through
 * isRedirectFailureToSuccess.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

/**
 * 串行请求异步结果回调处理
 */
public abstract class LineResultResponseHandler extends LineStringResponseHandler implements RespResultDecoder {

    /**
     * May be null; every forwarding call below checks it, so the class also works with no
     * receiver.
     */
    private LineResultHandler mAsyncHandler;
    private final int mRequestCode;

    public LineResultResponseHandler(int requestCode, LineResultHandler asyncHandler) {
        super();
        mRequestCode = requestCode;
        mAsyncHandler = asyncHandler;
    }

    public LineResultResponseHandler(int requestCode, LineResultHandler asyncHandler, String encoding) {
        super(encoding);
        mRequestCode = requestCode;
        mAsyncHandler = asyncHandler;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        RespResult result = this.onFailureResult(statusCode, headers, responseString, throwable);
        if (result == null) {
            throw new HttpLineException("onFailure result is null");
        }
        result.setRequestCode(mRequestCode);

        if (mAsyncHandler != null) {
            // A positive return replaces statusCode in the success message. For example, an
            // override that returns 200 for a 404 sends a success with status 200, carrying the
            // result built by onFailureResult.
            int fixedCode = this.isRedirectFailureToSuccess(statusCode, headers, responseString, throwable);
            if (fixedCode <= 0) {
                mAsyncHandler.sendFailureMessage(mRequestCode, statusCode, headers, result, throwable);
            } else {
                mAsyncHandler.sendSuccessMessage(mRequestCode, fixedCode, headers, result);
            }
        }
    }

    /**
     * The base version returns 0, so failures stay failures unless a subclass overrides it.
     */
    public int isRedirectFailureToSuccess(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // 返回大于0的状态码时，失败按成功分发
        return 0;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        RespResult result = this.onSuccessResult(statusCode, headers, responseString);
        if (result == null) {
            throw new HttpLineException("onSuccess result is null");
        }
        result.setRequestCode(mRequestCode);

        if (mAsyncHandler != null) {
            mAsyncHandler.sendSuccessMessage(mRequestCode, statusCode, headers, result);
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Each lifecycle override runs the parent behaviour before forwarding the event with the
        // request code.
        super.onProgress(bytesWritten, totalSize);
        if (mAsyncHandler != null) {
            mAsyncHandler.sendProgressMessage(mRequestCode, bytesWritten, totalSize);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAsyncHandler != null) {
            mAsyncHandler.sendStartMessage(mRequestCode);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (mAsyncHandler != null) {
            mAsyncHandler.sendFinishMessage(mRequestCode);
        }
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        if (mAsyncHandler != null) {
            mAsyncHandler.sendRetryMessage(mRequestCode, retryNo);
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (mAsyncHandler != null) {
            mAsyncHandler.sendCancelMessage(mRequestCode);
        }
    }

    /**
     * Gives a fresh result whose request code is 0 and whose status is -1 until they are set.
     */
    public static RespResult createResult() {
        return new RespResult();
    }

}
