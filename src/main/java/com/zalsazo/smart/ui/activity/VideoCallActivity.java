/*
 * Shows whom a video call is with, incoming or outgoing, and closes the screen when the hang-up
 * button is pressed.
 */
package com.zalsazo.smart.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.lansavik.baseui.app.MajorActivity;
import com.zalsazo.smart.R;

/**
 * 视频通话：显示呼叫的对方，挂断即结束
 */
public class VideoCallActivity extends MajorActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_video_call);
        String username = getIntent().getStringExtra("username");
        // The profile comes from EaseUI's user profile provider, found by the username extra.
        EaseUser user = EaseUI.getInstance().getUserProfileProvider().getUser(username);
        // Falls back to the raw username when the profile has no nickname.
        String name = user.getNick() != null ? user.getNick() : username;
        ((TextView) findView(R.id.nickname)).setText(getIntent().getBooleanExtra("isComingCall", false)
                ? name + " 来电" : "正在呼叫 " + name);
        findView(R.id.hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
