/*
 * Fragment version of the line-result base, with one LineResultHandlerWrapper per fragment
 * instance created in onCreate. getResultHandler resets the wrapper's host to the current root
 * view on every call. The handler is cancelled on view teardown when the flag allows it, and
 * always on destroy.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.LineResultHandlerWrapper;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.base.http.line.ResultCallback;

import org.apache.http.Header;

public abstract class BaseLineResultFragment extends BaseFragment implements ResultCallback {

	private LineResultHandlerWrapper mResultHandler;
	
	/**
	 * 在当前Fragment#onDestroyView中取消掉外部请求, 默认取消
	 */
	private boolean mIsCancelLineRequestOnDestroyView = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResultHandler = new LineResultHandlerWrapper(this);
	}

	public LineResultHandler getResultHandler() {
        // Needs onCreate to have run, or mResultHandler is still null here.
        mResultHandler.setHost(getRootView());
		return mResultHandler;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Turning the flag off only delays cancellation, because onDestroy below cancels
		// unconditionally.
		if (isCancelLineRequestOnDestroyView()) {
			cancelLineRequest();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelLineRequest();
	}
	
	public boolean isCancelLineRequestOnDestroyView() {
		return mIsCancelLineRequestOnDestroyView;
	}
	
	public void setCancelLineRequestOnDestroyView(boolean mIsCancelLineRequestOnDestroyView) {
		this.mIsCancelLineRequestOnDestroyView = mIsCancelLineRequestOnDestroyView;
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
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {

    }

    @Override
    public void onRequestRetry(int requestCode, int retryNo) {

    }

    @Override
    public void onRequestCancel(int requestCode) {

    }
}
