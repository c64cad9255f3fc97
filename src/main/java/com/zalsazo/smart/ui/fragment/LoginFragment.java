/*
 * Signs a user in with phone number and password, first against the app server and then against
 * the chat service, and posts the resulting session on the bus. onClick validates input and sends
 * the login request, or opens the register or reset-password screen. onRequestSuccess reads the
 * ApiResponse and, on success, starts the chat login with the same credentials. Only when the chat
 * login succeeds and the response data parses to a SessionEntity is it posted, which is the event
 * ConsultListFragment's onLoginSuccess receives. The loading state set in onClick is cleared on
 * server rejection, network failure, chat failure, or a posted session.
 */
package com.zalsazo.smart.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.activity.RegisterActivity;
import com.zalsazo.smart.ui.activity.ResetPasswordActivity;
import com.zalsazo.smart.util.SettingManager;
import com.zalsazo.smart.util.Util;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class LoginFragment extends MajorFragment  implements View.OnClickListener{

    private EditText mTelEdit;
    private EditText mPasswordEdit;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private TextView mForgetPassword;

    private SimpleViewWithLoadingState mLoading;
    private SettingManager mSettingManager;
    /**
     * Used only by hideKeyboard.
     */
    private InputMethodManager mImm;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_login;
    }

    @Override
    protected void initLayout() {
        mSettingManager=SettingManager.getInstance(getActivity());
        mImm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mLoading = findView(R.id.loading);
        mTelEdit = findView(R.id.user);
        mPasswordEdit = findView(R.id.password);
        mLoginBtn = findView(R.id.login);
        mRegisterBtn = findView(R.id.register);
        mForgetPassword= findView(R.id.forget_password);

        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is tested on its own, but a view has one id, so at most one branch runs.
        final int id=v.getId();
        if (id==R.id.register){
            startActivity(new Intent(getActivity(),RegisterActivity.class));
        }
        if (id==R.id.login){
            final String tel=mTelEdit.getText().toString().trim();
            final String password=mPasswordEdit.getText().toString().trim();
            // && means the password is checked only after the phone passes, so at most one warning
            // toast appears per click.
            if (validateTel(tel) && validatePassword(password)){
                hideKeyboard();
                mLoading.setLoadingText("登录中...");
                mLoading.startLoading();
                UserCenterHelper.getInstance(getActivity()).login(tel,password,getResultHandler());
            }
        }
        if (id==R.id.forget_password){
            startActivity(new Intent(getActivity(),ResetPasswordActivity.class));
        }
    }


    /**
     * Util.isMobileNO alone decides validity; a failing number shows a toast asking for a phone
     * number.
     */
    private boolean validateTel(String tel){
        boolean bool=true;
        if(!Util.isMobileNO(tel)){
            SuperToast.showToast(getActivity(), "请输入电话号码");
            bool=false;
        }
        return bool;
    }

    /**
     * Gets text already trimmed in onClick, so "12345" fails the length rule and "123456" passes,
     * with surrounding spaces not counted.
     */
    private boolean validatePassword(String password){
        boolean bool=false;
        if (TextUtils.isEmpty(password)) {
            SuperToast.showToast(getActivity(), "请输入密码");
        }else if(password.length()<6){
            SuperToast.showToast(getActivity(),"密码长度不得少于6位");
        }else {
            bool=true;
        }
        return bool;
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        if (result!=null){
            // The result is assumed to be an ApiResponse; its isSuccess flag separates acceptance
            // from a server-side rejection.
            final ApiResponse response= (ApiResponse) result.getResult();
            if (response.isSuccess()){
                // The credentials are read again from the edit fields when the reply arrives.
                final String tel=mTelEdit.getText().toString().trim();
                final String password=mPasswordEdit.getText().toString().trim();

                // Flags a password equal to the phone's last six digits, for example a phone
                // ending in 654321 with password 654321; the flag is kept in SettingManager.
                if (password.equals(tel.substring(tel.length()-6))){
                    mSettingManager.setPasswordTooSimple(true);
                }

                // The chat login runs only after the server has accepted the credentials. The
                // loading state stays on until the chat login callback returns. The activity is
                // kept here, as the callback may come after this fragment has left it.
                final Activity activity = getActivity();
                EMChatManager.getInstance().login(tel, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Logger.get().e("IM success");
                        // Groups and conversations are loaded before the session is posted, so
                        // listeners that read conversations on the session event find them loaded.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        // The session comes from the server response's data, not from the chat
                        // service; if it parses to null, nothing is posted.
                        final SessionEntity sessionEntity= GsonQuick.toObject(response.getData(),SessionEntity.class);
                        if (sessionEntity!=null){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoading.stopLoading();
                                    // Posted on the UI thread, so bus subscribers such as
                                    // ConsultListFragment can update their views directly.
                                    BusProvider.getInstance().post(sessionEntity);
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(int code, String message) {
                        Logger.get().e("IM error:"+message);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoading.stopLoading();
                                SuperToast.showToast(activity,"登录IM服务器失败");
                            }
                        });
                    }
                    @Override
                    public void onProgress(int progress, String status) {}
                });

            }else {
                // A rejected login shows the server's own message.
                mLoading.stopLoading();
                SuperToast.showToast(getActivity(),response.getMsg());
            }
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        mLoading.stopLoading();
        // Network or server errors end here, before any chat login is attempted.
        SuperToast.showToast(getActivity(),"连接服务器异常");
    }

    /**
     * Hides the keyboard only when some view has focus and a window token; HIDE_NOT_ALWAYS leaves
     * it up if it was shown with SHOW_FORCED.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (mImm.isActive() && token != null)
                mImm.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
