/*
 * Shows the stored user's profile from the saved session and offers edit and log-out actions. The
 * session is read in initLayout, and the text fields and avatar are filled straight from it.
 * Log-out sends the session id to the server; on success it posts an exit event on the bus, which
 * MyFragment.onExit uses to clear the session and show the login screen. Edit starts the profile
 * editing activity without waiting for a result.
 */
package com.zalsazo.smart.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.activity.EditInfoActivity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoPlus;

import org.apache.http.Header;

public class MyLawyerFragment extends MajorFragment implements View.OnClickListener {

    private Picasso mPicasso;
    private ImageView mAvatar;
    private TextView mNickName;
    private TextView mOffice;
    private TextView mGender;
    private TextView mTel;
    private TextView mEmail;
    private Button mSignIn;
    private TextView mLocation;
    private ImageView mEdit;
    private Button mExit;
    private SessionEntity mSessionEntity;
    private SettingManager mSettingManager;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_my_user;
    }

    @Override
    protected void initLayout() {
        mSettingManager = SettingManager.getInstance(getActivity());
        // Requires a stored session, because mSessionEntity and its user are dereferenced below
        // without a null check.
        mSessionEntity = mSettingManager.getUserInfo();

        mPicasso = PicassoPlus.with(getActivity());
        mAvatar = findView(R.id.avatar);
        mNickName = findView(R.id.nickname);
        mOffice = findView(R.id.office);
        mGender = findView(R.id.gender);
        mTel = findView(R.id.tel);
        mEmail = findView(R.id.email);
        mLocation = findView(R.id.location);
        mEdit = findView(R.id.edit);
        mExit = findView(R.id.exit);
        mSignIn = findView(R.id.signin);

        mEdit.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mSignIn.setOnClickListener(this);

        LawUser user = mSessionEntity.getUser().getTarget();
        mNickName.setText(user.getName());
        mOffice.setText(user.getOffice());
        mGender.setText(user.getGender());
        mTel.setText(user.getPhone());
        mEmail.setText(user.getEmail());

        // The picture value is loaded exactly as stored, and the default avatar is shown until
        // loading completes.
        mPicasso.load(user.getPicture()).placeholder(R.drawable.ic_avatar_default).into(mAvatar);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        ApiResponse response = (ApiResponse) result.getResult();
        if (response.isSuccess()) {
            SuperToast.showToast(getActivity(), "已注销");
            // The exit event is built with 0 and reaches bus subscribers such as
            // MyFragment.onExit, which remove the stored session.
            BusProvider.getInstance().post(new BusEvent.ExitEvent(0));
        } else {
            SuperToast.showToast(getActivity(), "注销失败," + response.getMsg());
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        // A network failure only shows a toast; the session stays stored and the screen is
        // unchanged.
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        SuperToast.showToast(getActivity(), "连接服务器异常，请稍后尝试");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit) {
            // The reply arrives later in onRequestSuccess or onRequestFailure through
            // getResultHandler.
            UserCenterHelper.getInstance(getActivity()).logout(mSessionEntity.getSessionId(),getResultHandler());
        }
        if(id == R.id.edit){
            Intent intent = new Intent(getActivity(),EditInfoActivity.class);
            startActivity(intent);
        }
    }
}
