/*
 * Lets the user rate a lawyer, passed in as a serialized LawUser, on three scales plus a free-text
 * comment, and submits the rating. Each rating bar updates its own score label as it moves. The
 * submit click reads the three bars, starts the loading state, and sends the values with the
 * session id and the lawyer's phone. Each reply becomes a toast, and a successful submit also
 * posts a RateEvent(0) on the shared bus.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.ConsultHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;
import com.zalsazo.smart.view.CircleTransformation;
import com.squareup.picasso.PicassoPlus;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * 评论
 */
public class RatingActivity extends MajorActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    public static final String KEY_LAWUSER = "LawUser";

    private TextView mScore_satisfaction, mScore_speed, mScore_quality;
    private RatingBar mRatingBar_satisfaction, mRatingBar_speed, mRatingBar_quality;
    private Button mButton;
    private EditText mRatingContent;
    private ImageView mImageView;
    private SessionEntity mSessionEntity;
    private LawUser mLawUser;
    private SimpleViewWithLoadingState mLoading;

    public static void start(Activity activity, final LawUser item) {
        Intent intent = new Intent(activity, RatingActivity.class);
        intent.putExtra(KEY_LAWUSER, item);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Without a LawUser extra under KEY_LAWUSER, the screen closes before any layout is set.
        mLawUser = (LawUser) intent.getSerializableExtra(KEY_LAWUSER);
        if (mLawUser == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_rating);

        ((TextView) findView(R.id.toolbar_title)).setText("评论");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSessionEntity = SettingManager.getInstance(this).getUserInfo();
        mLoading = findView(R.id.loading);
        mImageView = findView(R.id.avatar);
        mRatingBar_satisfaction = findView(R.id.rating_satisfaction);
        mRatingBar_speed = findView(R.id.rating_speed);
        mRatingBar_quality = findView(R.id.rating_quality);
        mScore_satisfaction = findView(R.id.score_satisfaction);
        mScore_speed = findView(R.id.score_speed);
        mScore_quality = findView(R.id.score_quality);
        mRatingContent = findView(R.id.rating_content);
        mButton = findView(R.id.submit);

        // The avatar URL is Net.HOST plus the profile's picture path. The image is cropped to a
        // circle, and the default avatar shows while it loads.
        PicassoPlus.with(this).load(Net.HOST + mLawUser.getPicture())
                .placeholder(R.drawable.ic_avatar_default)
                .transform(new CircleTransformation()).into(mImageView);

        // One listener serves all three bars, and onRatingChanged tells them apart by view id.
        mRatingBar_satisfaction.setOnRatingBarChangeListener(this);
        mRatingBar_speed.setOnRatingBarChangeListener(this);
        mRatingBar_quality.setOnRatingBarChangeListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.rating_satisfaction:
                mScore_satisfaction.setText(rating + "分");
                break;
            case R.id.rating_speed:
                mScore_speed.setText(rating + "分");
                break;
            case R.id.rating_quality:
                mScore_quality.setText(rating + "分");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ratings are truncated to whole numbers, so 3.5 is sent as 3 and 0.5 is sent as 0.
        int satisfaction = (int) mRatingBar_satisfaction.getRating();
        int speed = (int) mRatingBar_speed.getRating();
        int quality = (int) mRatingBar_quality.getRating();
        // The comment may be empty. It is sent exactly as typed, with no length or blank check.
        String content = mRatingContent.getText().toString();

        mLoading.startLoading();
        // The server identifies the lawyer by phone number.
        ConsultHelper.getInstance(thisInstance).submitRate(mSessionEntity.getSessionId(),
                mLawUser.getPhone(), satisfaction, speed, quality, content, getResultHandler());

    }

    @Override
    public void onRequestFailure(int id, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(id, statusCode, headers, result, error);

        // A transport failure only shows a toast. The form keeps its values, so the user can
        // submit again.
        mLoading.stopLoading();
        SuperToast.showToast(this, "连接服务器异常");
    }

    @Override
    public void onRequestSuccess(int id, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(id, statusCode, headers, result);

        mLoading.stopLoading();
        if (result != null) {
            ApiResponse response = (ApiResponse) result.getResult();
            if (response != null) {
                // Any reply that carries an ApiResponse ends here: on success it shows a toast and
                // posts the event, and otherwise it shows the server's message.
                if (response.isSuccess()) {
                    SuperToast.showToast(this, "评论已提交");
                    BusProvider.getInstance().post(new BusEvent.RateEvent(0));
                } else {
                    SuperToast.showToast(this, response.getMsg());
                }
                return;
            }
        }
        // Reached only when the result or its response is null, and that case counts as a failed
        // submit.
        SuperToast.showToast(this, "评论提交失败");

    }
}
