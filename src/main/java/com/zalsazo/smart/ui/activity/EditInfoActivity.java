/*
 * Lets the signed-in user edit their profile and saves it through the user-center service.
 * initLayout fills the form from the session stored by SettingManager. onClick handles gender,
 * district choice and the done button, which sends every field along with the session id.
 * onRequestSuccess stores the returned SysUser back into the session and the local database, then
 * finishes with RESULT_OK. The fields named mText hold the values sent in the request.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.rey.material.widget.RadioButton;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.DistrictAdapter;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.model.SysBranch;
import com.zalsazo.smart.model.SysUser;
import com.zalsazo.smart.util.SettingManager;
import com.zalsazo.smart.view.DistrictDialog;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class EditInfoActivity extends MajorActivity implements View.OnClickListener {

    private SettingManager mSettingManager;
    private SessionEntity mSessionEntity;
    private LawUser mLawUser;

    private SimpleViewWithLoadingState mLoading;

    private EditText mNickName;
    private EditText mAge;

    private RadioButton mRadioButtonMale;
    private RadioButton mRadioButtonFemale;

    private EditText mEmail;

    private TextView mDistrict;
    private View mIntroView;
    private EditText mIntro;

    private DistrictDialog mDistrictDialog;

    private String mTextNickName;
    private String mTextGender;
    private String mTextAge;
    private String mTextEmail;
    private String mTextDistrictCode;
    private String mTextIntro;

    /**
     * The last district picked in the dialog; its code is copied into mTextDistrictCode, which is
     * the value actually sent.
     */
    private SysBranch mSysBranch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_edit_info);
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSettingManager = SettingManager.getInstance(this);
        mSessionEntity = mSettingManager.getUserInfo();
        // The session and its user must exist here, since there are no null checks; every starting
        // value in the form comes from this LawUser.
        mLawUser = mSessionEntity.getUser().getTarget();

        mLoading = findView(R.id.loading);
        mNickName = findView(R.id.nickname);
        mAge = findView(R.id.age);

        mRadioButtonMale = findView(R.id.rb_male);
        mRadioButtonFemale = findView(R.id.rb_female);

        mEmail = findView(R.id.email);

        mDistrict = findView(R.id.district);
        mIntroView = findView(R.id.intro_layout);
        mIntro = findView(R.id.intro);

        mNickName.setText(mLawUser.getName());
        mAge.setText(mLawUser.getAge());

        // The two stored gender labels map to the codes M and F; any other value leaves both
        // buttons unchecked and sends an empty gender unless the user picks one.
        mTextGender="";
        if (mLawUser.getGender().equals("男")) {
            mRadioButtonMale.setChecked(true);
            mTextGender="M";
        }
        if (mLawUser.getGender().equals("女")) {
            mRadioButtonFemale.setChecked(true);
            mTextGender="F";
        }

        mEmail.setText(mLawUser.getEmail());
        mDistrict.setText(mSessionEntity.getUser().getBranchName());
        // Starts from the current branch code, so saving without opening the dialog keeps the
        // user's district.
        mTextDistrictCode=mSessionEntity.getUser().getBranchCode();
        // Only lawyers see the intro field; for others it stays hidden and is not prefilled, yet
        // its text is still sent on save.
        if (mSessionEntity.getUser().isLawyer()) {
            mIntroView.setVisibility(View.VISIBLE);
            mIntro.setText(mLawUser.getIntro());
        }

        mRadioButtonMale.setOnClickListener(this);
        mRadioButtonFemale.setOnClickListener(this);
        mDistrict.setOnClickListener(this);
        findView(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The other button is unchecked by hand here, so checking one clears the other and updates
        // the gender code.
        if (id == R.id.rb_male) {
            mRadioButtonFemale.setChecked(false);
            mTextGender="M";
        }
        if (id == R.id.rb_female) {
            mRadioButtonMale.setChecked(false);
            mTextGender="F";
        }

        if (id == R.id.district) {
            // The dialog is built once and reused; a later tap only shows it again if it is
            // hidden.
            if (mDistrictDialog == null) {
                mDistrictDialog = new DistrictDialog(thisInstance);
                mDistrictDialog.setOnItemClickListener(new DistrictAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(SysBranch sysBranch) {
                        // A null branch leaves the dialog open and the previous choice unchanged.
                        if (sysBranch != null) {
                            mDistrict.setText(sysBranch.getName());
                            mSysBranch = sysBranch;
                            mTextDistrictCode=mSysBranch.getCode();
                            mDistrictDialog.dismiss();
                        }
                    }
                });
            }
            if (!mDistrictDialog.isShowing()) {
                mDistrictDialog.show();
            }
        }

        if (id == R.id.done) {
            // Values are trimmed but not validated; blank fields are sent as empty strings.
            mTextNickName=mNickName.getText().toString().trim();
            mTextAge=mAge.getText().toString().trim();
            mTextEmail=mEmail.getText().toString().trim();
            mTextIntro=mIntro.getText().toString().trim();
            mLoading.startLoading();
            UserCenterHelper.getInstance(thisInstance).updateInfo(mSessionEntity.getSessionId(), mTextNickName,
                    mTextGender,mTextAge,mTextEmail,mTextDistrictCode,mTextIntro,getResultHandler());
        }

    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        mLoading.stopLoading();
        tip("修改个人资料未成功");
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        mLoading.stopLoading();
        if (response != null) {
            // Success needs a non-null ApiResponse whose isSuccess is true and whose data parses
            // into a SysUser; any other case falls through to the failure tip below.
            ApiResponse result = (ApiResponse) response.getResult();
            if (result != null && result.isSuccess()) {
                SysUser sysUser = GsonQuick.toObject(result.getData(), SysUser.class);
                if (sysUser != null) {

                    // Replaces the session's user and persists it, so later reads through
                    // SettingManager see the edited profile.
                    mSessionEntity.setUser(sysUser);
                    mSettingManager.saveUserInfo(mSessionEntity);
                    LawUser lawUser = mSessionEntity.getUser().getTarget();
                    // Writes the updated phone, name and picture to the local database through
                    // SmartDatabaseHelper.
                    SmartDatabaseHelper.insertApp(thisInstance, lawUser.getPhone(),lawUser.getName(),lawUser.getPicture());


                    tip("修改个人资料成功");

                    // RESULT_OK tells the caller that the profile changed, so it may reload it.
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                    return;
                }
            }
        }
        tip("修改个人资料未成功");
    }
}
