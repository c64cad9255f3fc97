/*
 * A password-reset screen with the same flow as registration but without a district. The user
 * enters a phone number, a verification code and a new password; these are checked locally and
 * sent with UserCenterHelper.resetPassword. Replies come back through onRequestSuccess and
 * onRequestFailure, which are keyed by request code. Asking for a code starts a 60-second
 * countdown that disables the code button until it ends, and onDestroy cancels it. On a successful
 * reset the screen returns RESULT_OK and closes, so a caller that started it for a result can
 * react.
 */
package com.zalsazo.smart.ui.activity;

import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.util.Util;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ResetPasswordActivity extends MajorActivity implements View.OnClickListener {
    private EditText mTel;
    private EditText mCode;
    private EditText mPassword;
    private TextView mGetCode;
    private Button mSubmit;

    private SimpleViewWithLoadingState mLoading;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_reset_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("重置密码");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoading = findView(R.id.loading);
        // The overlay runs only while the reset request is pending, yet both callbacks stop it
        // after any request.
        mLoading.setLoadingText("正在重置密码...");

        mTel = findView(R.id.user);
        mCode = findView(R.id.validate);
        mPassword = findView(R.id.password);
        mGetCode = findView(R.id.validate_btn);
        mSubmit = findView(R.id.submit);

        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * A 60-second countdown with 1-second ticks. For example, 12,800 ms left gives the label
     * "12秒". The button is re-enabled only in onFinish.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int sec = (int) (millisUntilFinished / 1000);
            mGetCode.setEnabled(false);
            mGetCode.setText(sec + "秒");
        }

        @Override
        public void onFinish() {
            mGetCode.setEnabled(true);
            mGetCode.setText("验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel on destroy so no tick updates views that are gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.validate_btn) {
            String tel = mTel.getText().toString().trim();
            if (validateTel(tel)) {
                UserCenterHelper.getInstance(thisInstance)
                        .getCode(tel, getResultHandler());
                // The countdown starts when the request is sent, whatever the server later
                // replies.
                mCountDownTimer.start();
            }
        }
        if (id == R.id.submit) {
            String tel = mTel.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            // Short-circuit order is phone, code, password, and only the first failing check shows
            // its toast. No request is sent unless all three pass.
            if (validateTel(tel) && validateCode(code) && validatePassword(password)) {
                mLoading.startLoading();
                UserCenterHelper.getInstance(thisInstance)
                        .resetPassword(tel, password, code, getResultHandler());
            }
        }
    }

    private boolean validateTel(String tel) {
        if (!Util.isMobileNO(tel)) {
            SuperToast.showToast(thisInstance, "请输入正确的电话号码");
            return false;
        }
        return true;
    }

    private boolean validateCode(String code) {
        // Accepts exactly 6 characters once trimmed; their content is not checked.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            SuperToast.showToast(thisInstance, "请输入6位验证码");
            return false;
        }
        return true;
    }

    /**
     * Separate messages for an empty password and one under 6 characters; trimmed spaces do not
     * count toward the length.
     */
    private boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            SuperToast.showToast(thisInstance, "请输入长度不少于6位的密码");
            return false;
        } else if (password.length() < 6) {
            SuperToast.showToast(thisInstance, "密码长度不得少于6位");
            return false;
        }
        return true;
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(requestCode, statusCode, headers, result);
        mLoading.stopLoading();
        // The code request is shared with registration; the other is the password reset. Any other
        // code only stops the loading overlay.
        switch (requestCode) {
            // request code for sending the verification code
            case Net.CODE_GET_CODE:
                ApiResponse respCode = (ApiResponse) result.getResult();
                if (respCode.isSuccess()) {
                    SuperToast.showToast(thisInstance, "验证码发送成功");
                } else {
                    SuperToast.showToast(thisInstance, respCode.getMsg());
                }
                break;
            // request code for resetting the password
            case Net.CODE_RESET_PASSWORD:
                ApiResponse respReset = (ApiResponse) result.getResult();
                if (respReset.isSuccess()) {
                    SuperToast.showToast(thisInstance, "密码已重置");
                    // RESULT_OK is set only on success, before finish, so the caller sees it on
                    // return; refusals close nothing.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SuperToast.showToast(thisInstance, "密码重置失败," + respReset.getMsg());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        mLoading.stopLoading();
        // Any network failure, for the code or the reset, shows the same message.
        SuperToast.showToast(thisInstance, "连接服务器异常，请稍后尝试");
    }
}
