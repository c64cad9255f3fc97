/*
 * Stand-in for EaseUI, the Easemob chat UI library (not served by any registry): only the
 * members this app calls, over the in-process chat stand-in.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain chat screen with one user: a title bar, the messages with their senders' names, a text
 * box and a send button. Arguments: "chatType" and "userId".
 */
public class EaseChatFragment extends Fragment implements EMEventListener {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected LinearLayout titleBar;
    protected TextView titleView;
    protected ListView messageList;
    protected EditText inputView;
    protected Button sendButton;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private ArrayAdapter<String> mAdapter;

    /**
     * Builds its views in code as a plain list and text box, whereas EaseUI's own fragment
     * inflates a layout with message bubbles and avatars.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        chatType = args.getInt(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE);
        toChatUsername = args.getString(EXTRA_USER_ID);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(getActivity());
        titleView = new TextView(getActivity());
        titleView.setTextSize(18);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        messageList = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        messageList.setAdapter(mAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String from = mMessages.get(position).getFrom();
                if (toChatUsername.equals(from)) {
                    onAvatarClick(from);
                }
            }
        });
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputView = new EditText(getActivity());
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString().trim());
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText(nick(toChatUsername));
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        refresh();
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    public void onDestroyView() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onDestroyView();
    }

    protected void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        onSetMessageAttributes(message);
        // Only stores the message in the local conversation; with the real SDK it goes to the
        // server and reports success or failure.
        EMChatManager.getInstance().sendMessage(message);
        inputView.setText("");
        refresh();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        if (toChatUsername.equals(message.getFrom()) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        conversation.markAllMessagesAsRead();
        mMessages.clear();
        mMessages.addAll(conversation.getAllMessages());
        mAdapter.clear();
        for (EMMessage message : mMessages) {
            mAdapter.add(nick(message.getFrom()) + "：" + message.getText());
        }
    }

    private String nick(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider != null ? provider.getUser(username) : null;
        return user != null && user.getNick() != null ? user.getNick() : username;
    }

    /** Called on each message before it is sent, to set its attributes. */
    protected void onSetMessageAttributes(EMMessage message) {
    }

    /** Called when the other side's avatar or name is tapped. */
    protected void onAvatarClick(String username) {
    }
}
