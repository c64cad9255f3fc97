/*
 * A registration screen that collects a phone number, a verification code, a password and a
 * district, checks them locally, and then sends them through UserCenterHelper. Both requests
 * report back to onRequestSuccess or onRequestFailure, which are told apart by request code.
 * Asking for a code starts a 60-second countdown that keeps the code button disabled, and
 * onDestroy cancels that countdown. The district is held in mSysBranch, which only the district
 * dialog sets and which must be non-null before submitting. A successful registration closes the
 * screen.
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
import com.zalsazo.smart.adapter.DistrictAdapter;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.SysBranch;
import com.zalsazo.smart.util.Util;
import com.zalsazo.smart.view.DistrictDialog;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class RegisterActivity extends MajorActivity implements View.OnClickListener {
    private EditText mTel;
    private EditText mCode;
    private EditText mPassword;
    private TextView mGetCode;
    private TextView mDistrict;
    private Button mSubmit;

    private SimpleViewWithLoadingState mLoading;
    private DistrictDialog mDistrictDialog;

    /**
     * The district picked in the dialog. It stays null until the user chooses one, and
     * validateDistrict refuses submission while it is null, so the getCode() call in onClick can
     * rely on it.
     */
    private SysBranch mSysBranch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("注册");
        // The toolbar home button closes the screen without sending anything.
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoading = findView(R.id.loading);
        // The overlay is started only for the register request, but both result callbacks stop it,
        // whichever request finished.
        mLoading.setLoadingText("正在提交注册资料...");

        mTel = findView(R.id.user);
        mCode = findView(R.id.validate);
        mPassword = findView(R.id.password);
        mGetCode = findView(R.id.validate_btn);
        mDistrict = findView(R.id.district);
        mSubmit = findView(R.id.register);

        mDistrict.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * Counts down 60 seconds in 1-second ticks. For example, with 45,300 ms left the label reads
     * "45秒". The button is disabled on every tick and only re-enabled in onFinish, so a second
     * code request stays blocked until the minute is up.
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
        // Cancelling stops later ticks from touching the views of a destroyed screen.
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
                // The countdown starts as soon as the request is sent, not when the reply arrives,
                // so a failed send still locks the button for the full minute.
                mCountDownTimer.start();
            }
        }
        if (id == R.id.register) {
            String tel = mTel.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            // The && chain stops at the first failed check, so only that check's toast appears;
            // checks run in the order phone, code, password, district.
            if (validateTel(tel) && validateCode(code) && validatePassword(password) && validateDistrict()) {
                mLoading.startLoading();
                UserCenterHelper.getInstance(thisInstance)
                        .submitRegister(tel, password, code, mSysBranch.getCode(), getResultHandler());
            }
        }
        if (id == R.id.district) {
            // The dialog is built once and reused. A null item leaves the dialog open and keeps
            // the previous choice.
            if (mDistrictDialog == null) {
                mDistrictDialog = new DistrictDialog(thisInstance);
                mDistrictDialog.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(SysBranch item) {
                        if (item != null) {
                            mDistrict.setText(item.getName());
                            mSysBranch = item;
                            mDistrictDialog.dismiss();
                        }
                    }
                });
            }
            // Skips show() while the dialog is already visible, so repeated taps do nothing.
            if (!mDistrictDialog.isShowing()){
                mDistrictDialog.show();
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
        // Needs exactly 6 characters after trimming: "12345" and "1234567" both fail. The
        // characters themselves are not checked.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            SuperToast.showToast(thisInstance, "请输入6位验证码");
            return false;
        }
        return true;
    }

    /**
     * An empty password and a short one get different messages. Trimming happens before this, so "
     * abc  " counts as 3 characters and fails.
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

    private boolean validateDistrict() {
        if (mSysBranch == null) {
            SuperToast.showToast(thisInstance, "请选择区域");
            return false;
        }
        return true;
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(requestCode, statusCode, headers, result);
        mLoading.stopLoading();
        // The code and register requests are the ones this screen handles; any other code only
        // stops the loading overlay.
        switch (requestCode) {
            // request code for sending the verification code
            case Net.CODE_GET_CODE:
                // The result is cast to ApiResponse. When the server refuses, its own message is
                // shown as is.
                ApiResponse respCode = (ApiResponse) result.getResult();
                if (respCode.isSuccess()) {
                    SuperToast.showToast(thisInstance, "验证码发送成功");
                } else {
                    SuperToast.showToast(thisInstance, respCode.getMsg());
                }
                break;
            // request code for registering
            case Net.CODE_REGISTER_SUBMIT:
                ApiResponse respRegister = (ApiResponse) result.getResult();
                if (respRegister.isSuccess()) {
                    SuperToast.showToast(thisInstance, "注册成功");
                    // Only a successful registration closes the screen; on a refusal the entered
                    // fields stay for another try.
                    finish();
                } else {
                    SuperToast.showToast(thisInstance, "注册失败," + respRegister.getMsg());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        mLoading.stopLoading();
        // The same connection message is shown whichever request failed, code or register.
        SuperToast.showToast(thisInstance, "连接服务器异常，请稍后尝试");
    }
}
