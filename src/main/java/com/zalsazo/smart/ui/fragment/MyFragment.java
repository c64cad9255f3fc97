/*
 * Hosts the account tab as a container that swaps a login screen and a user screen inside its own
 * child fragment area. Before layout it reads the stored session. With none it shows the login
 * screen; otherwise it asks the server to check the session id and picks the screen from the
 * reply. It listens on the event bus for login success, exit and session-error events, which save
 * or clear the stored session and switch screens. Activity results reaching it are passed on to
 * whichever child it last showed, since the children start activities through this parent.
 */
package com.zalsazo.smart.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.rey.material.app.SimpleDialog;
import com.zalsazo.smart.R;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

public class MyFragment extends MajorFragment {

    private SettingManager mSettingManager;
    private SessionEntity mSessionEntity;
    private SimpleDialog mSimpleDialog;
    /**
     * Last child placed by showLogin or showPersonal. onActivityResult forwards results to it, so
     * it must be updated every time the child is replaced.
     */
    private Fragment mCurrentFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_my;
    }

    @Override
    protected void beforeInitLayout() {
        super.beforeInitLayout();
        mSettingManager = SettingManager.getInstance(getActivity());
        mSessionEntity = mSettingManager.getUserInfo();
        if (mSessionEntity == null) {
            showLogin();
        } else {
            // The screen is chosen asynchronously: onRequestSuccess or onRequestFailure picks the
            // user or login screen once the session check returns.
            UserCenterHelper.getInstance(getActivity()).checkSid(mSessionEntity.getSessionId(), getResultHandler());
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so bus events reach this fragment for its whole
        // lifetime, not only while its view exists.
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        ApiResponse response = (ApiResponse) result.getResult();
        // An unsuccessful reply also ends the chat login before falling back to the login screen.
        if (response.isSuccess()) {
            showPersonal(mSessionEntity);
        } else {
            //退出im
            EMChatManager.getInstance().logout();
            showLogin();
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        showLogin();
    }

    @Subscribe
    public void onLoginSuccess(SessionEntity sessionEntity){
        if (sessionEntity != null) {
            mSessionEntity = sessionEntity;
            // Saved before switching screens, so the user screen's initLayout reads this session
            // from SettingManager.
            mSettingManager.saveUserInfo(sessionEntity);
            LawUser lawUser = sessionEntity.getUser().getTarget();
            SmartDatabaseHelper.insertApp(getActivity(),lawUser.getPhone(),lawUser.getName(),lawUser.getPicture());
            showPersonal(sessionEntity);
        }
    }

    @Subscribe
    public void onExit(BusEvent.ExitEvent event){
        mSettingManager.removeUserInfo();
        mSessionEntity = null;
        showLogin();
    }

    @Subscribe
    public void onSidError(BusEvent.SidEvent event){
        // The dialog is built once and reused, and the isShowing check keeps repeated session
        // errors from stacking several dialogs.
        if (mSimpleDialog == null) {
            mSimpleDialog = new SimpleDialog(getActivity(), R.style.MjDialog);
            mSimpleDialog.title("提示");
            mSimpleDialog.message("帐号在其他设备登录");
            mSimpleDialog.positiveAction("确定");
            mSimpleDialog.positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleDialog.dismiss();
                    showLogin();
                }
            });
            // Not cancelable, so the confirm button, which leads to the login screen, is the only
            // way to close it.
            mSimpleDialog.setCancelable(false);
            mSimpleDialog.setCanceledOnTouchOutside(false);
        }
        if (!mSimpleDialog.isShowing()) {
            mSimpleDialog.show();
        }

    }

    private void showLogin() {
        Fragment loginFragment = new LoginFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each swap is pushed on the child back stack, so pressing back undoes the last swap.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_layout, loginFragment).commit();
        mCurrentFragment = loginFragment;
    }

    private void showPersonal(SessionEntity sessionEntity) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        MyUserFragment userFragment = new MyUserFragment();
        transaction.replace(R.id.fragment_layout, userFragment).commit();
        mCurrentFragment = userFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.get().e("MyFragment:" + data);
        if(mCurrentFragment !=null){
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
