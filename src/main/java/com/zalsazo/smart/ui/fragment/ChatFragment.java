/*
 * Adds a rating button to the EaseUI chat's title bar and stamps each outgoing message with the
 * signed-in user's phone, name and picture. Tapping an avatar opens the profile for that chat
 * username. The lawyer being chatted with comes from the fragment arguments.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.activity.ConversationActivity;
import com.zalsazo.smart.ui.activity.LawyerViewUserActivity;
import com.zalsazo.smart.ui.activity.RatingActivity;
import com.zalsazo.smart.util.SettingManager;

/**
 * 与律师的单聊：发出的消息带上本人的电话、昵称和头像，可评价律师
 */
public class ChatFragment extends EaseChatFragment {

    private LawUser mLawUser;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry the lawyer under ConversationActivity.KEY_LAWUSER; the rating
        // button passes it to RatingActivity.
        mLawUser = (LawUser) getArguments().getSerializable(ConversationActivity.KEY_LAWUSER);
        Button rate = new Button(getActivity());
        rate.setText("评价");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingActivity.start(getActivity(), mLawUser);
            }
        });
        titleBar.addView(rate);
    }

    @Override
    protected void onSetMessageAttributes(EMMessage message) {
        // The session stored by SettingManager supplies the signed-in account.
        SessionEntity session = SettingManager.getInstance(getActivity()).getUserInfo();
        // With no stored session, the message is sent without these attributes.
        if (session != null) {
            LawUser me = session.getUser().getTarget();
            message.setAttribute("phone", me.getPhone());
            message.setAttribute("name", me.getName());
            message.setAttribute("picture", me.getPicture());
        }
    }

    @Override
    protected void onAvatarClick(String username) {
        // The chat username is a phone number, the value LawyerViewUserActivity.start takes
        // elsewhere.
        LawyerViewUserActivity.start(getActivity(), username);
    }
}
