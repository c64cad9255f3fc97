/*
 * Task base that holds its Context only through a weak reference, so a running task does not keep
 * an Activity from being collected.
 */
package com.lansavik.general.async;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 *
 * 能够避免上下文为空的 AsyncTask。
 *
 */
public abstract class SafeContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private WeakReference<Context> mContext;

    public SafeContextAsyncTask(Context context) {
        mContext = new WeakReference<Context>(context);
    }


    public Context getContext() {
        return mContext.get();
    }

    public Activity getActivity() {
        // Returns null both when the reference has been cleared and when the context is not an
        // Activity.
        Object context = mContext.get();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
}
