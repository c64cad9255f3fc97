/*
 * Finishes the given activity when back presses are reported twice within two seconds, showing a
 * hint toast after the first. Each backPressToExit call posts a message to an inner Handler that
 * keeps the press count. The first press schedules a timeout message that resets the count, and a
 * second press before it fires finishes the activity.
 */
package com.lansavik.baseui.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lansavik.baseui.view.CustomToast;
import com.lansavik.module.base.R;

public class DoubleExitHelper {

    private Activity mActivity;
    private Handler mHandler;

    public DoubleExitHelper(Activity act) {
        mActivity = act;
        // The no-argument Handler binds to the Looper of the constructing thread, so the helper
        // must be created on a thread that has a Looper, normally the main thread.
        mHandler = new DoubleExitHandler();
    }

    public void backPressToExit() {
        mHandler.sendEmptyMessage(DoubleExitHandler.MSG_BACK_PRESS);
    }

    private void doExit() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private class DoubleExitHandler extends Handler {
        public static final int MSG_BACK_PRESS = 1;
        public static final int MSG_BACK_PRESS_TIMEOUT = 2;

        private int mPressedCount = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BACK_PRESS:
                    removeMessages(MSG_BACK_PRESS_TIMEOUT);
                    mPressedCount++;
                    // For presses at 0 and 1500 ms, the count reaches 2 before the 2000 ms reset,
                    // so the activity is finished; the count is cleared first.
                    if (mPressedCount > 1) {
                        restorePress();
                        doExit();
                    } else {
                        if (mActivity != null) {
                            CustomToast.makeText(mActivity, R.string.tip_double_click_exit, Toast.LENGTH_SHORT).show();
                        }
                        sendEmptyMessageDelayed(MSG_BACK_PRESS_TIMEOUT, 2000);
                    }
                    break;
                case MSG_BACK_PRESS_TIMEOUT:
                    restorePress();
                    break;
                default:
                    break;

            }
        }

        private void restorePress() {
            mPressedCount = 0;
        }
    }
}
