/*
 * A base activity that forwards each lifecycle callback to the shared listener from
 * MajorActivityLife when needLifeCallBack allows it. onCreate sets up the action bar according to
 * hasBackTitle and creates the bottom-slide helper. A broadcast receiver lets any MajorActivity
 * ask all of them to close. requestCloseAllActivity sends a request code and a close level, and
 * each receiving activity decides in onCloseAllActivity. Both startActivity and
 * startActivityFromFragment go through the BySuper methods, so an overriding subclass still has a
 * direct path to the platform implementation.
 */
package com.lansavik.baseui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lansavik.baseui.app.async.http.BaseLineResultActivity;
import com.lansavik.baseui.view.BottomSlideAttacher;
import com.lansavik.general.base.http.line.RespResult;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public abstract class MajorActivity extends BaseLineResultActivity {

    /**
     * The sender and every receiver share this action, and onReceive checks it again before
     * acting.
     */
    public static final String ACTION_CLOSE_ALL_ACTIVITY = "com.lansavik.launcher.wp8.CLOSE_ALL_ACTIVITY";

    /**
     * Appended to the package name: the signature permission, declared in the app's manifest,
     * that the close-all broadcast is sent and received with, so no other app can send it.
     */
    public static final String PERMISSION_CLOSE_ALL_ACTIVITY = ".permission.CLOSE_ALL_ACTIVITY";

    public static final String EXTRA_REQUEST_CODE = "requestCode";

    /**
     * 需要关闭的activity的级别
     */
    public static final String EXTRA_CLOSE_LEVEL = "closeLevel";

    /**
     * 低级，弹出alert,dialog之类可以关闭的activity
     */
    public static final int CLOSE_LEVEL_LOW = 0;

    /**
     * 一般级别，退出到后台
     */
    public static final int CLOSE_LEVEL_NORMAL = 1;

    /**
     * 高级，彻底关闭application
     */
    public static final int CLOSE_LEVEL_HIGH = 5;

    /**
     * 中级，默认为下拉后的首页
     */
    public static final int CLOSE_LEVEL_MIDDLE = 3;

    private CloseAllActivityReceiver mCloseAllActivityReceiver;

    private BottomSlideAttacher mBottomSlideAttacher;

    /**
     * Read on every callback, so changing the global flag also affects activities that are already
     * running, and a subclass may override it per activity.
     */
    protected boolean needLifeCallBack() {
        return MajorActivityLife.sGlobalLife.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivityLife returns null when no listener is registered, which skips the dispatch.
        MajorActivityLife.IActivityLife life = MajorActivityLife.getActivityLife();
        if (needLifeCallBack() && life != null) {
            life.onCreate(this, savedInstanceState);
        }

        // getBottomSlideAttacher returns null until this point.
        mBottomSlideAttacher = new BottomSlideAttacher(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With the up arrow enabled, the home item reaches onOptionsItemSelected, which calls
            // goback.
            if (hasBackTitle()){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
            }else{
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            // The home icon and the logo are hidden in both branches.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needLifeCallBack()) {
            MajorActivityLife.IActivityLife activityLife = MajorActivityLife.getActivityLife();
            if (activityLife != null) {
                activityLife.onResume(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needLifeCallBack()) {
            MajorActivityLife.IActivityLife activityLife = MajorActivityLife.getActivityLife();
            if (activityLife != null) {
                activityLife.onPause(this);
            }
        }
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        try {
            // The receiver is assigned before registration. If registerReceiver throws, the
            // unregister in onDestroy then throws IllegalArgumentException, and the catch there
            // absorbs it.
            mCloseAllActivityReceiver = new CloseAllActivityReceiver(this);
            IntentFilter filter = new IntentFilter(ACTION_CLOSE_ALL_ACTIVITY);
            // The sender must hold the package-prefixed permission. The null handler makes
            // onReceive run on the main thread.
            registerReceiver(mCloseAllActivityReceiver, filter,
                    getPackageName() + PERMISSION_CLOSE_ALL_ACTIVITY, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners see onDestroy only after the platform's own onDestroy has run.
        super.onDestroy();
        if (needLifeCallBack()) {
            MajorActivityLife.IActivityLife activityLife = MajorActivityLife.getActivityLife();
            if (activityLife != null) {
                activityLife.onDestroy(this);
            }
        }
        if (mCloseAllActivityReceiver != null) {
            try {
                unregisterReceiver(mCloseAllActivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needLifeCallBack()) {
            MajorActivityLife.IActivityLife activityLife = MajorActivityLife.getActivityLife();
            if (activityLife != null) {
                activityLife.onStart(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needLifeCallBack()) {
            MajorActivityLife.IActivityLife activityLife = MajorActivityLife.getActivityLife();
            if (activityLife != null) {
                activityLife.onStop(this);
            }
        }
    }

    /**
     * 是否显示返回标题
     */
    public boolean hasBackTitle() {
        return true;
    }

    /**
     * 获取通用底部弹窗
     */
    public BottomSlideAttacher getBottomSlideAttacher() {
        return mBottomSlideAttacher;
    }


    /**
     * 隐藏底部提示窗
     */
    public boolean dismissBottomSlideAlert() {
        // Returns true only when a visible alert was actually dismissed, so the caller can tell
        // whether anything closed.
        boolean showing = false;
        if (mBottomSlideAttacher != null) {
            if (mBottomSlideAttacher.isShowing()) {
                mBottomSlideAttacher.dismiss();
                showing = true;
            }
        }
        return showing;
    }

    @Override
    public void startActivity(Intent intent) {
        /**
         * 启动activity做一下统一处理
         */
        startActivityBySuper(intent);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityFromFragmentBySuper(fragment, intent, requestCode);
    }

    /**
     * 供拦截activity调用
     */
    public void startActivityBySuper(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 供拦截activity调用
     */
    public void startActivityFromFragmentBySuper(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The home item always finishes the activity through goback, and subclasses change this by
        // overriding goback.
        if (itemId == android.R.id.home) {
            goback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {

    }

    public void goback() {
        finish();
    }

    /**
     * 发送广播请求关闭所有activity
     */
    public void requestCloseAllActivity(int requestCode, int level) {
        Intent intent = new Intent(ACTION_CLOSE_ALL_ACTIVITY);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_CLOSE_LEVEL, level);
        // Every registered MajorActivity in the app receives this, including the sender.
        sendBroadcast(intent, getPackageName() + PERMISSION_CLOSE_ALL_ACTIVITY);
    }

    /**
     * 接收到关闭广播时调用
     */
    protected void onCloseAllActivity(int requestCode, int level) {
        // With LOW 0, NORMAL 1, MIDDLE 3 and HIGH 5, level 0 is ignored, while levels 1, 3 and 5
        // all finish the activity.
        if (level >= CLOSE_LEVEL_NORMAL) finish();
    }

    private static class CloseAllActivityReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not keep a destroyed activity reachable.
         * onReceive returns once the activity is cleared.
         */
        private WeakReference<MajorActivity> mActivity;

        private CloseAllActivityReceiver(MajorActivity activity) {
            mActivity = new WeakReference<MajorActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final MajorActivity activity = mActivity.get();
            if (intent == null || activity == null)
                return;
            final String action = intent.getAction();
            if (ACTION_CLOSE_ALL_ACTIVITY.equals(action)) {
                // Missing extras default to LOW and request code 0, so a bare action intent
                // finishes nothing by default.
                final int closeLevel = intent.getIntExtra(EXTRA_CLOSE_LEVEL, CLOSE_LEVEL_LOW);
                final int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0x00);
                activity.onCloseAllActivity(requestCode, closeLevel);
            }
        }
    }
}
