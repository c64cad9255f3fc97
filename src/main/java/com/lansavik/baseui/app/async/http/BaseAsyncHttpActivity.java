/*
 * Base activity that owns one UIAsyncHttpRequestControl bound to the application context and
 * reports to itself as its callback. It cancels that control's requests in onDestroy. The
 * progress, start and finish callbacks are empty defaults, so subclasses override only what they
 * need.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseActivity;
import com.lansavik.general.base.http.RequestCodeHandlerCallback;

public abstract class BaseAsyncHttpActivity extends BaseActivity implements RequestCodeHandlerCallback {

	private UIAsyncHttpRequestControl mAsyncHttpControl;
	
	@Override
	protected void onInternalCreate(Bundle savedInstanceState) {
		mAsyncHttpControl = new UIAsyncHttpRequestControl(this.getApplicationContext(), this);
	}
	
	public UIAsyncHttpRequestControl getAsyncHttpControl() {
		return mAsyncHttpControl;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAsyncHttpControl != null) {
			mAsyncHttpControl.finish();
		}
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
