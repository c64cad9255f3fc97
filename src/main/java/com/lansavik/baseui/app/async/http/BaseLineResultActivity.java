/*
 * Base activity that wraps itself in a LineResultHandlerWrapper and hands it out through
 * getResultHandler. In onDestroy it cancels that handler unless a subclass has called
 * setCancelLineRequestOnDestroy(false). Each ResultCallback method shown is an empty default for
 * subclasses to override.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.LineResultHandlerWrapper;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.base.http.line.ResultCallback;

import org.apache.http.Header;

public abstract class BaseLineResultActivity extends BaseActivity implements ResultCallback {

	private LineResultHandlerWrapper mResultHandler;
	
	/**
	 * 在当前的onDestroy中取消掉外部请求, 默认取消
	 */
	private boolean mIsCancelLineRequestOnDestroy = true;
	
	@Override
	protected void onInternalCreate(Bundle savedInstanceState) {
		// The wrapper is only built in this hook, so getResultHandler returns null before the hook
		// has run.
		mResultHandler = new LineResultHandlerWrapper(this);
	}

	public LineResultHandler getResultHandler() {
		return mResultHandler;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the flag off, nothing in this class cancels the handler.
		if (isCancelLineRequestOnDestroy()) {
			cancelLineRequest();
		}
	}
	
	public boolean isCancelLineRequestOnDestroy() {
		return mIsCancelLineRequestOnDestroy;
	}
	
	public void setCancelLineRequestOnDestroy(boolean mIsCancelLineRequestOnDestroy) {
		this.mIsCancelLineRequestOnDestroy = mIsCancelLineRequestOnDestroy;
	}
	
	private void cancelLineRequest() {
		if (mResultHandler != null) {
			mResultHandler.cancel();
		}
	}

    @Override
    public void onRequestProgress(int requestCode, long bytesWritten, long totalSize) {

    }

    @Override
    public void onRequestStart(int requestCode) {

    }

    @Override
    public void onRequestFinish(int requestCode) {

    }

    @Override
    public void onRequestRetry(int requestCode, int retryNo) {

    }

    @Override
    public void onRequestCancel(int requestCode) {

    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {

    }
}
