/*
 * Fragment version of the activity base. The control is created in onCreate with the host's
 * application context and this fragment as the callback, and its requests are cancelled when the
 * view is destroyed.
 */
package com.lansavik.baseui.app.async.http;

import android.os.Bundle;

import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.general.base.http.RequestCodeHandlerCallback;

public abstract class BaseAsyncHttpFragment extends BaseFragment implements RequestCodeHandlerCallback {

	private UIAsyncHttpRequestControl mAsyncHttpControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAsyncHttpControl = new UIAsyncHttpRequestControl(this.getActivity().getApplicationContext(), this);
	}

	public UIAsyncHttpRequestControl getAsyncHttpControl() {
		return mAsyncHttpControl;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The control outlives the view, so requests added after a new view is created are also
		// cancelled at the next onDestroyView.
		if (mAsyncHttpControl != null) {
			mAsyncHttpControl.finish();
		}
	}


    @Override
    public void onRequestProgress(int requestCode, long bytesWritten, long totalSize) {

    }

    @Override
    public void onRequestStart(int requestCode) {

    }

    @Override
    public void onRequestFinished(int requestCode) {

    }
}
