/*
 * Base fragment with helpers for its host activity, on top of the request-result handling it
 * inherits: setting the title, reaching the support action bar, checking whether its view is gone,
 * wrapping AsyncUtils task checks and cancellation, and broadcasting a request to close
 * activities. Most helpers go through getActivity(), so they expect the fragment to be attached.
 */
package com.lansavik.baseui.app;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lansavik.baseui.app.async.http.BaseLineResultFragment;
import com.lansavik.general.async.AsyncTask;
import com.lansavik.general.async.AsyncUtils;

public abstract class MajorFragment extends BaseLineResultFragment {

    public void setTitle(@StringRes int title) {
        getActivity().setTitle(title);

    }

    public void setTitle(CharSequence title) {
        getActivity().setTitle(title);
    }

    /**
     * 当前View已经被销毁
     */
    public boolean isCurrentViewDestroy() {
        // True once the fragment is detached or being removed, or when its view is null or no
        // longer attached to a window, which getViewToken reports as a null window token.
        return isDetached() || isRemoving() || getViewToken() == null;
    }

    private IBinder getViewToken(){
        View v = getView();
        return v != null ? v.getWindowToken() : null;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    /**
     * 仅用来判断AsyncTask状态.
     */
    protected boolean isAsyncTaskRunning(AsyncTask task) {
        return AsyncUtils.isAsyncTaskRunning(task);
    }

    protected boolean cancelAsyncTask(AsyncTask task) {
        return AsyncUtils.cancelTask(task);
    }

    public ActionBar getSupportActionBar() {
        // The host must be an AppCompatActivity, because any other host makes this cast throw
        // ClassCastException.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    public void requestCloseAllActivity(int requestCode, int closeLevel) {
        FragmentActivity context = getActivity();
        // Does nothing when detached. The broadcast is limited by a permission named as the
        // package name plus a suffix, so only receivers holding that permission get it.
        if (context != null) {
            Intent intent = new Intent(MajorActivity.ACTION_CLOSE_ALL_ACTIVITY);
            intent.putExtra(MajorActivity.EXTRA_REQUEST_CODE, requestCode);
            intent.putExtra(MajorActivity.EXTRA_CLOSE_LEVEL, closeLevel);

            context.sendBroadcast(intent,
                    context.getPackageName() + MajorActivity.PERMISSION_CLOSE_ALL_ACTIVITY);
        }
    }
}
