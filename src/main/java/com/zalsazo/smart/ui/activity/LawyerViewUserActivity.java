/*
 * Shows another user's profile, looked up by the username in the launching intent, and offers
 * message and video-call actions for that user. initLayout checks the extra, binds the views and
 * starts a profile request with the current session id. The base activity's result handler
 * delivers the reply to onRequestSuccess or onRequestFailure. Only a profile that parses reaches
 * fillData, which fills the fields and turns on the two action buttons, so mLawUser is set before
 * either button can be clicked.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.baseui.helper.ViewHelper;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.ConsultHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.util.SettingManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoPlus;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class LawyerViewUserActivity extends MajorActivity implements View.OnClickListener {

    public static final String KEY_USERNAME = "username";

    private Picasso mPicasso;
    private SimpleViewWithLoadingState mLoading;

    private String mUsername;
    private TextView mNickName;
    private TextView mTel;
    private TextView mGender;
    private TextView mEmail;
    private TextView mLocation;
    private ImageView mAvatar;
    private Button mMessage;
    private Button mVideo;
    private SessionEntity mSessionEntity;
    private LawUser mLawUser;

    /**
     * Launch helper. The username goes under KEY_USERNAME, and initLayout requires it to be
     * non-empty.
     */
    public static void start(Activity activity, String username) {
        Intent intent = new Intent(activity, LawyerViewUserActivity.class);
        intent.putExtra(KEY_USERNAME, username);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A null or empty username closes the screen before any layout is set, because the profile
        // request cannot be made without it.
        mUsername = intent.getStringExtra(KEY_USERNAME);
        if (TextUtils.isEmpty(mUsername)) {
            finish();
            return;
        }

        setContentView(R.layout.layout_lawyer_view_user);
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("个人资料");

        mLoading = findView(R.id.loading);
        mNickName = findView(R.id.nickname);
        mGender = findView(R.id.gender);
        mTel = findView(R.id.tel);
        mEmail = findView(R.id.email);
        mLocation = findView(R.id.location);
        mAvatar = findView(R.id.avatar);
        mMessage = findView(R.id.message);
        mVideo = findView(R.id.video);

        // The stored session supplies the session id that is sent with the profile request.
        mSessionEntity = SettingManager.getInstance(this).getUserInfo();

        // The loading state stays visible until one of the two request callbacks stops it.
        mLoading.startLoading();
        ConsultHelper.getInstance(this).getProfile(mSessionEntity.getSessionId(), mUsername, getResultHandler());
    }

    private void fillData() {
        mNickName.setText(mLawUser.getName());
        mTel.setText(mLawUser.getPhone());
        mGender.setText(mLawUser.getGender());
        mEmail.setText(mLawUser.getEmail());
        mLocation.setText(mLawUser.getTxtDistrict());
        // The avatar size is 64 dp converted to pixels for this screen and is used for both width
        // and height in the resize.
        int size = ViewHelper.dip2px(this, 64);
        // The picture path from the profile is appended to Net.HOST, and the default avatar shows
        // while the image loads.
        PicassoPlus.with(this).load(Net.HOST + mLawUser.getPicture())
                .placeholder(R.drawable.ic_avatar_default)
                .resize(size, size).into(mAvatar);

        mMessage.setVisibility(View.VISIBLE);
        mVideo.setVisibility(View.VISIBLE);
        // Listeners are attached only here, after a profile has parsed, which keeps onClick and
        // startVideoCall from seeing a null mLawUser.
        mMessage.setOnClickListener(this);
        mVideo.setOnClickListener(this);
    }

    protected void startVideoCall() {
        // A call needs a live chat-server connection. Without one, only a short toast appears.
        if (!EMChatManager.getInstance().isConnected()) {
            Toast.makeText(thisInstance, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            // The other party is addressed by the profile's phone number, and isComingCall set to
            // false marks this as an outgoing call.
            startActivity(new Intent(thisInstance, VideoCallActivity.class).putExtra("username", mLawUser.getPhone())
                    .putExtra("isComingCall", false));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                // Saves the contact's phone, name and picture locally before the conversation
                // screen opens.
                SmartDatabaseHelper.insertApp(thisInstance, mLawUser.getPhone(), mLawUser.getName(),
                        mLawUser.getPicture());
                ConversationActivity.start(thisInstance, mLawUser);
                break;
            case R.id.video:
                startVideoCall();
                break;
        }
    }

    @Override
    public void onRequestSuccess(int id, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(id, statusCode, headers, result);

        mLoading.stopLoading();
        if (result != null) {
            // The request result is expected to carry an ApiResponse whose data is the profile
            // JSON, which GsonQuick maps onto LawUser.
            ApiResponse response = (ApiResponse) result.getResult();
            if (response != null) {
                mLawUser = GsonQuick.toObject(response.getData(), LawUser.class);
                // An unknown user comes without data: the screen stays empty.
                if (mLawUser != null) {
                    fillData();
                }
            }
        }
    }

    @Override
    public void onRequestFailure(int id, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(id, statusCode, headers, result, error);

        // On failure, only a connection-error toast shows, and the action buttons never get their
        // listeners.
        mLoading.stopLoading();
        SuperToast.showToast(this, "连接服务器异常");
    }
}
