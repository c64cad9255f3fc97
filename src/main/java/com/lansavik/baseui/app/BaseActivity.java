/*
 * Base activity that runs a fixed creation sequence, tracks started and resumed state, and gives
 * subclasses soft keyboard, back key, toast and network helpers. onCreate calls onInternalCreate,
 * then beforeSetLayout; only when that returns true does it call initLayout, fetch the input
 * method manager and register the connectivity receiver, otherwise onDoNotSetLayout runs, which
 * finishes the activity by default. The receiver forwards each connectivity broadcast to the
 * registered NetWorkChangeObserver list, and onDestroy unregisters it.
 */
package com.lansavik.baseui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean mIsStart = false;
    private boolean mIsResume = false;
    private boolean mCanSetLayout = true;
    /**
     * Observers added through registerObserver, skipping duplicates, and called in order by
     * notifyAllObservers.
     */
    private List<NetWorkChangeObserver> mNetworkChangeObservers = new LinkedList<NetWorkChangeObserver>();
    private boolean mIsLastConnected = true;
    /**
     * When false, the back key shows mStopMsg as a toast instead of going back; see onKeyDown.
     */
    private boolean mCouldReturn = true;
    private String mStopMsg = "";
    private InputMethodManager mImm;
    private boolean isSecondAction = false;

    public interface NetWorkChangeObserver {
        void onNetWorkChange();
    }

    protected AppCompatActivity thisInstance;
    /**
     * 需要实现的初始化布局
     */
    protected abstract void initLayout();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that tip and subclasses can use it during the later creation steps.
        thisInstance = this;

        onInternalCreate(savedInstanceState);
        // The assignment keeps the result for isCanSetLayout before branching on it.
        if( !( mCanSetLayout = beforeSetLayout() ) ){
            onDoNotSetLayout();
        }else{
            initLayout();
            mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            registerBroadcastReceiver();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, i.e. are not consumed by a view, hide the soft keyboard
        // on ACTION_DOWN using the manager fetched in onCreate.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                mImm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
        return super.onTouchEvent(event);
    }

    private NetWorkBroadcastReceiver mAppBroadcastReceiver;

    public void registerBroadcastReceiver() {
        mAppBroadcastReceiver = new NetWorkBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on this activity's context, so it has to be unregistered in onDestroy or the
        // receiver leaks.
        registerReceiver(mAppBroadcastReceiver, filter);
    }

    public class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores unrelated intents and a missing manager; a missing active network counts as
            // disconnected.
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo networkInfo = null;
            try {
                // Failures are only printed; the broadcast is then handled as if no network were
                // active.
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Observers are notified on every connectivity broadcast, whether or not the state
            // changed; they query the state themselves.
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            notifyAllObservers();
            // 记录上次连接状态
            mIsLastConnected = connected;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's target type must match the view's class, or a
        // ClassCastException is thrown at the assignment.
        return (T) findViewById(id);
    }

    /**
     * 是否可以设置控件
     *
     * @return
     */
    protected boolean isCanSetLayout() {
        return mCanSetLayout;
    }

    protected void onInternalCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAppBroadcastReceiver is only set when onCreate took the layout path, so the null check
        // covers activities closed through onDoNotSetLayout.
        if (null != mAppBroadcastReceiver)
            unregisterReceiver(mAppBroadcastReceiver);
    }

    /**
     * 设置是否能回退
     *
     * @param couldReturn 是否能
     */
    public void setCouldReturn(boolean couldReturn) {
        mCouldReturn = couldReturn;
    }

    /**
     * 设置不能回退
     *
     * @param StopMsg 提示信息
     */
    public void setCouldNotReturn(String StopMsg) {
        mCouldReturn = false;
        mStopMsg = StopMsg;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // Only the back key is intercepted; all other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !mCouldReturn) {
            // 处理stystem的返回键在mCouldReturn = false 的情况下
            tip(mStopMsg);
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStart = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStart = false;
        View focusView = getCurrentFocus();
        // Hides the keyboard for whatever view still has focus as the activity stops.
        if (focusView != null) {
            mImm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Activity是否已启动
     *
     * @return 是否启动
     */
    protected boolean isActivityStarted() {
        return mIsStart;
    }

    /**
     * Activity是否已经被调度
     *
     * @return
     */
    protected boolean isActivityResumed() {
        return mIsResume;
    }

    /**
     * 弹出键盘
     */
    protected void openKeyboard(Handler handler) {
        // Without a handler, a new Handler bound to the calling thread's looper is used, so the
        // call must come from a thread with a looper, normally the UI thread.
        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imServies = (InputMethodManager) BaseActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard, so calling this while it is already shown
                // hides it.
                imServies.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 250);
    }

    private void delaySomeTimes() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSecondAction = false;
            }
        }, 500);
    }

    /**
     * 关闭虚拟键盘
     */
    protected void closeKeyboard(View imHost) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token selects which input to
        // close.
        imm.hideSoftInputFromWindow(imHost.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * 设置布局前需要做的一些检测
     *
     * @return 不做返回false
     */
    protected boolean beforeSetLayout() {
        return true;
    }

    /**
     * 不设置布局是要处理的内容
     */
    protected void onDoNotSetLayout() {
        finish();
    }

    protected void showNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    protected boolean checkNetWorkState() {
        final ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network reports CONNECTED; connecting does not count
            // here, unlike the receiver's isConnectedOrConnecting check.
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo networkInfo = info[i];
                    if (networkInfo != null
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查网络状态
     *
     * @return 网络是否可用
     */
    protected boolean isConnected() {
        return isConnected(true);
    }

    /**
     * 检查网络是否连通
     *
     * @param tip 是否提示信息
     * @return true 已连接 false 未连接
     */
    public boolean isConnected(boolean tip) {
        return checkNetWorkState();
    }

    /**
     * 判断SD卡是否已经准备好
     *
     * @return 0 没有SD卡 1 磁盘空间不足 2 SD卡可用
     */
    public static int isSDCardReady(long need) {
        int iResult = 0;
        // 首先判断手机是否装有SDCard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 取得sdcard文件路径
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdCardDir.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            // 返回SD卡空闲大小，单位kB
            long available = (freeBlocks * blockSize) / 1024;
            // available and need are both in kB; 1000 free blocks of 4096 bytes give 4000 kB, so
            // need 5000 returns 1 and need 3000 returns 2.
            if (need > available) {
                iResult = 1;
            } else {
                iResult = 2;
            }

        }
        return iResult;
    }

    /**
     * 显示tosat
     *
     * @param msg
     */
    public void tip(String msg) {
        // Uses thisInstance, which onCreate sets, so tips cannot be shown before onCreate runs.
        Toast.makeText(thisInstance, msg, Toast.LENGTH_SHORT).show();
    }

    public void tip(int msgId) {
        Toast.makeText(thisInstance, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 添加网络连接情况观察者
     *
     * @param observer 观察者实例
     */
    public void registerObserver(NetWorkChangeObserver observer) {
        // The contains check means one observer is notified only once per broadcast, however often
        // it registers.
        if (!mNetworkChangeObservers.contains(observer))
            mNetworkChangeObservers.add(observer);
    }

    /**
     * 移除网络连接状态观察者
     *
     * @param observer 观察者实例
     */
    public void unregisterObserver(NetWorkChangeObserver observer) {
        if (mNetworkChangeObservers.contains(observer))
            mNetworkChangeObservers.remove(observer);
    }

    /**
     * 通知所有观察者网络状态改变
     */
    public void notifyAllObservers() {
        // Iterates the live list, so observers must not register or unregister from inside
        // onNetWorkChange, which would throw ConcurrentModificationException.
        for (NetWorkChangeObserver nco : mNetworkChangeObservers) {
            nco.onNetWorkChange();
        }
    }
}
