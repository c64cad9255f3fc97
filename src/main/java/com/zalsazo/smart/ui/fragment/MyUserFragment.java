/*
 * Shows the logged-in user's profile and handles its actions: changing the avatar, editing info,
 * resetting the password, signing in with the current location, and logging out. Activities are
 * started through the parent fragment, and MyFragment passes their results back here. A picked
 * photo goes to a crop step, and the cropped file is uploaded by a background task that then
 * updates the stored session and the local database. While the fragment exists, a polling service
 * and a location listener run, and the listener keeps the latest fix in a static field that
 * sign-in reads.
 */
package com.zalsazo.smart.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.chat.EMChatManager;
import com.lling.photopicker.PhotoPickerActivity;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.rey.material.app.SimpleDialog;
import com.zalsazo.smart.MyApplication;
import com.zalsazo.smart.R;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.service.LocationService;
import com.zalsazo.smart.service.PollingService;
import com.zalsazo.smart.ui.activity.EditInfoActivity;
import com.zalsazo.smart.ui.activity.ResetPasswordActivity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.PollingUtils;
import com.zalsazo.smart.util.SettingManager;
import com.zalsazo.smart.view.CircleTransformation;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.PicassoPlus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;
import z.hol.net.http.HttpDataFetch;

public class MyUserFragment extends MajorFragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. They must differ from each other and from
     * Crop.REQUEST_CROP, because onActivityResult tells the flows apart by code alone.
     */
    private static final int PICK_PHOTO = 1;
    private static final int UPDATE_INFO = 2;
    private static final int RESET_PASSWORD = 3;
    private ImageView mAvatar;
    private TextView mNickName;
    private TextView mGender;
    private TextView mTel;
    private TextView mEmail;
    private Button mSignIn;
    private Button mExit;
    private TextView mLocation;
    private ImageView mEdit;
    private ImageView mPassword;
    private SessionEntity mSessionEntity;
    private SettingManager mSettingManager;
    /**
     * Directory on external storage for cropped avatar files; initLayout creates it if it is
     * absent.
     */
    private File mTempDir;
    /**
     * Cropped image set by handleCrop and read by AvatarUploadTask when it builds the upload.
     */
    private File mTempFile;
    private SimpleViewWithLoadingState mLoading;
    /**
     * Shared instance taken from the application object; listener registration and start/stop are
     * paired across onCreate and onDestroy.
     */
    private LocationService mLocationService;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_my_user;
    }

    @Override
    protected void initLayout() {
        mSettingManager = SettingManager.getInstance(getActivity());
        mSessionEntity = mSettingManager.getUserInfo();

        mLoading = findView(R.id.loading);
        mAvatar = findView(R.id.avatar);
        mNickName = findView(R.id.nickname);
        mGender = findView(R.id.gender);
        mTel = findView(R.id.tel);
        mEmail = findView(R.id.email);
        mLocation = findView(R.id.location);
        mPassword = findView(R.id.password);
        mEdit = findView(R.id.edit);
        mSignIn = findView(R.id.signin);
        mExit = findView(R.id.exit);

        mPassword.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mSignIn.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        fillInfo();
        validatePassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动定位轮询服务
        PollingUtils.startPollingService(getActivity(), 1, PollingService.class, PollingService.ACTION);

        //获取application中创建的locationservice实例
        mLocationService = ((MyApplication)getActivity().getApplication()).locationService;
        //注册监听函数
        mLocationService.registerListener(mListener);

        // Options are set before start, so the first fix already uses the default client settings.
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    @Override
    public void onDestroy() {
        //关闭定位轮询服务
        PollingUtils.stopPollingService(getActivity(), PollingService.class, PollingService.ACTION);
        // Undoes the registration and start from onCreate on the same shared service instance.
        mLocationService.unregisterListener(mListener); //注销掉监听
        mLocationService.stop(); //停止定位服务
        super.onDestroy();
    }

    private void fillInfo() {
        // Requires a stored session. If only the user target is null, the fields keep whatever
        // text they had.
        LawUser lawUser = mSessionEntity.getUser().getTarget();
        if (lawUser != null) {
            mNickName.setText(lawUser.getName());
            mGender.setText(lawUser.getGender());
            mTel.setText(lawUser.getPhone());
            mEmail.setText(lawUser.getEmail());
            mLocation.setText(mSessionEntity.getUser().getBranchName());
            // The load URL is Net.HOST followed by the stored picture value, and the image is cut
            // to a circle.
            PicassoPlus.with(getActivity()).load(Net.HOST + lawUser.getPicture()).placeholder(R.drawable.ic_avatar_default).transform(new CircleTransformation()).into(mAvatar);
            // The sign-in button is only made visible here, never hidden, so for other users the
            // layout's initial visibility applies.
            if (mSessionEntity.getUser().isLawyer()) {
                mSignIn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void validatePassword() {
        // The flag is cleared only when the user confirms, so the warning appears again on each
        // layout until then.
        final boolean isPasswordTooSimple = mSettingManager.isPasswordTooSimple();
        if (isPasswordTooSimple) {
            final SimpleDialog dialog = new SimpleDialog(getActivity(), R.style.MjDialog);
            dialog.title("提示");
            dialog.message("您的密码过于简单，为了帐号安全，请及时修改密码");
            dialog.positiveAction("确定");
            dialog.positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mSettingManager.setPasswordTooSimple(false);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {

        // Other request codes fall through with no effect.
        switch (requestCode) {
            // The logout reply is not inspected: any successful request stops polling, ends the
            // chat login and posts the exit event, which MyFragment turns into clearing the
            // session.
            case Net.CODE_LOGOUT:
                //关闭定位轮询服务
                PollingUtils.stopPollingService(getActivity(), PollingService.class, PollingService.ACTION);
                //注销im
                EMChatManager.getInstance().logout();
                SuperToast.showToast(getActivity(), "已注销");
                BusProvider.getInstance().post(new BusEvent.ExitEvent(0));
                break;
            // A null result, a null response and a failed response each get a toast; a failed
            // response shows the server's message.
            case Net.CODE_SIGN_IN: {
                if (result != null) {
                    ApiResponse response = (ApiResponse) result.getResult();
                    if (response != null) {
                        if (response.isSuccess()) {
                            SuperToast.showToast(getActivity(), "签到成功");
                        } else {
                            SuperToast.showToast(getActivity(), response.getMsg());
                        }
                    } else {
                        SuperToast.showToast(getActivity(), "签到失败");
                    }
                } else {
                    SuperToast.showToast(getActivity(), "签到失败");
                }
            }
            break;
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        // Applies to every request code, including logout, so a failed logout leaves the user
        // logged in.
        SuperToast.showToast(getActivity(), "连接服务器异常，请稍后尝试");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.password) {
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            // Started from the parent, so the result reaches MyFragment.onActivityResult, which
            // passes it here as its current child.
            getParentFragment().startActivityForResult(intent, RESET_PASSWORD);
        }
        if (id == R.id.exit) {
            UserCenterHelper.getInstance(getActivity()).logout(mSessionEntity.getSessionId(), getResultHandler());
        }
        if (id == R.id.edit) {
            Intent intent = new Intent(getActivity(), EditInfoActivity.class);
            getParentFragment().startActivityForResult(intent, UPDATE_INFO);
        }
        if (id == R.id.avatar) {
            Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
            // Picker extras allow the camera, use mode 0 and allow at most 9 photos, but
            // onActivityResult uses only the first path returned.
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 0);
            intent.putExtra("max_num", 9);
            getParentFragment().startActivityForResult(intent, PICK_PHOTO);
        }
        if (id == R.id.signin) {
            // Coordinates default to 0, 0 until a fix has arrived. Because mLastLocation is
            // static, a fix received by an earlier instance can also be used.
            double longitude = 0;
            double latitude = 0;
            if (mLastLocation != null) {
                longitude = mLastLocation.getLongitude();
                latitude = mLastLocation.getLatitude();
            }
            UserCenterHelper.getInstance(getActivity()).signIn(mSessionEntity.getSessionId(), longitude, latitude, getResultHandler());
        }
    }

    // 处理选图、裁剪、修改资料和重置密码的返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.get().e("MyUserFragment:" + requestCode);
        // Canceled results are ignored for every flow, including the crop.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_PHOTO) {
                ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                // Only the first selected path is cropped; picking three photos crops just
                // result.get(0).
                beginCrop(Uri.fromFile(new File(result.get(0))));
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data);

            } else if (requestCode == UPDATE_INFO) {
                // Rereads the stored session, since the edit activity may have changed it, then
                // refills the views.
                mSessionEntity = mSettingManager.getUserInfo();
                fillInfo();
            } else if (requestCode == RESET_PASSWORD) {
                // After a password reset the user is logged out, and the logout reply then posts
                // the exit event.
                UserCenterHelper.getInstance(getActivity()).logout(mSessionEntity.getSessionId(), getResultHandler());
            }
        }
    }

    private void beginCrop(Uri source) {
        // Each crop writes a new file, named with the current millisecond time, into mTempDir.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis());
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        boolean isCircleCrop = true;
        // Started with the activity and the parent fragment, so the result comes back under
        // Crop.REQUEST_CROP through MyFragment.
        new Crop(source).output(outputUri).setCropType(isCircleCrop).start(getActivity(), getParentFragment());
    }

    private void handleCrop(int resultCode, Intent result) {
        Logger.get().e(" handleCrop: Crop.getOutput(result) " + Crop.getOutput(result));
        // Reads back the output URI set in beginCrop; the upload runs only if that file exists.
        mTempFile = new File(Crop.getOutput(result).getPath());
        if (!mTempFile.exists()) {
            Log.e("usercenter", "file not exists");
        } else {
            new AvatarUploadTask().execute();
        }

    }

    /**
     * Uploads the cropped avatar as multipart form data together with the session id. On success
     * it shows the returned picture and saves it to the stored session and the database.
     */
    private class AvatarUploadTask extends SimpleSafeTask<ApiResponse> {
        @Override
        protected void onPreExecuteSafely() throws Exception {
            super.onPreExecuteSafely();
            mLoading.startLoading();
        }

        @Override
        protected void onPostExecuteSafely(ApiResponse apiResponse, Exception e) throws Exception {
            super.onPostExecuteSafely(apiResponse, e);
            mLoading.stopLoading();
            if (apiResponse != null && apiResponse.isSuccess()) {
                // The reply's data holds the new picture value. It is shown with the Net.HOST
                // prefix and written into the cached user.
                String url = apiResponse.getData().getAsString();
                PicassoPlus.with(getActivity()).load(Net.HOST + url).placeholder(R.drawable.ic_avatar_default).transform(new CircleTransformation()).into(mAvatar);
                //更新本地缓存
                mSessionEntity.getUser().getTarget().setPicture(url);
                // Persisted so the next fillInfo and any screen that rereads the session see the
                // new picture.
                mSettingManager.saveUserInfo(mSessionEntity);
                LawUser lawUser = mSessionEntity.getUser().getTarget();
                SmartDatabaseHelper.insertApp(getActivity(), lawUser.getPhone(), lawUser.getName(), lawUser.getPicture());
                tip("修改头像成功");
            } else {
                tip("修改头像失败");
            }
        }

        @Override
        protected ApiResponse doInBackgroundSafely() throws Exception {
            HttpClient httpClient = HttpDataFetch.getNewHttpClient();
            HttpPost post = new HttpPost(Net.API_UPLOAD_USER_AVATAR);
            MultipartEntity multiEntity = new MultipartEntity();

            // If the file cannot be opened, no parts are added and the request is still sent, so
            // the server reply decides the outcome.
            try {
                FileInputStream avatarStream = new FileInputStream(mTempFile);
                multiEntity.addPart("sid", new StringBody(mSessionEntity.getSessionId()));
                multiEntity.addPart("picture", new InputStreamBody(avatarStream, "android_upload.png"));
            } catch (IOException e) {
                tip("修改头像失败");
                e.printStackTrace();
            }
            post.setEntity(multiEntity);
            ApiResponse uploadResult = null;
            try {
                HttpResponse resp = httpClient.execute(post);
                // Only a 200 status whose body parses to an ApiResponse gives a result. Anything
                // else returns null, which onPostExecuteSafely reports as a failure.
                if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
                    String stringResult = EntityUtils.toString(resp.getEntity(), "UTF-8");
                    ApiResponse apiResponse = GsonQuick.toObject(stringResult, ApiResponse.class);
                    if (apiResponse != null) {
                        uploadResult = apiResponse;
                    }
                }
            } catch (Exception e) {
                tip("修改头像失败");
                e.printStackTrace();
            }
            return uploadResult;
        }
    }

    /**
     * Static, so the latest fix is shared by all instances and outlives this fragment. It is
     * written by the listener and read by sign-in.
     */
    static BDLocation mLastLocation = null;

    /****
     * 定位监听器
     ****/
    public MyLocationListener mListener = new MyLocationListener();

    /**
     * Receives fixes from the location service and keeps the most recent one in mLastLocation.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                Log.d("map", "On location change received:" + location);
                Log.d("map", "addr:" + location.getLatitude() + "/" + location.getLongitude());

                // A fix at exactly the same coordinates is skipped, so mLastLocation keeps the
                // older object along with its other fields.
                if (mLastLocation != null
                        && mLastLocation.getLatitude() == location.getLatitude()
                        && mLastLocation.getLongitude() == location.getLongitude()) {
                    Log.d("map", "same location, skip refresh");
                } else {
                    mLastLocation = location;
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
