/*
 * Shows the signed-in user's chat conversations, newest first, and keeps that list current from
 * chat events and app bus events. initLayout builds the list and registers for new-message,
 * offline-message and conversation-list-changed chat events. onResume and the login bus event both
 * call refreshData, which takes from loadConversationList the conversations that hold messages,
 * sorted by last message time. On the way, loadConversationList and onEvent store the sender's
 * phone, name and picture attributes through SmartDatabaseHelper. Logout and session-id errors
 * clear the adapter and show the error state, and onDestroy drops both the bus and the chat
 * registration.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.ConsultListAdapter;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.activity.ConversationActivity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ConsultListFragment extends MajorFragment implements EMEventListener{

    private SimpleViewWithLoadingState mLoading;
    private RecyclerView mRecyclerView;

    private ConsultListAdapter mConsultListAdapter;

    private SettingManager mSettingManager;

    /**
     * Read again from SettingManager on every resume; only a non-null value lets the list load.
     */
    private SessionEntity mSessionEntity;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_consult_list;
    }

    @Override
    protected void initLayout() {
        mLoading = findView(R.id.loading);
        // The error state also serves as the logged-out state, so its text asks the user to log in
        // first; onResume, onExit and onSidError all switch to it.
        mLoading.setErrorText("请先登录");
        mRecyclerView = (RecyclerView) mLoading.getDataView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mConsultListAdapter = new ConsultListAdapter(getActivity());
        mConsultListAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its LawUser as the view tag; a click on a row without one does
                // nothing.
                LawUser user = (LawUser) v.getTag();
                if (user != null) {
                    ConversationActivity.start(getActivity(), user);
                }
            }
        });
        mRecyclerView.setAdapter(mConsultListAdapter);

        mSettingManager = SettingManager.getInstance(getActivity());

        // Registered once the layout exists and unregistered in onDestroy; onEvent hands its
        // refresh to the UI thread because it touches views.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
        // 设置为启动状态，可接收发送消息
        EMChat.getInstance().setAppInited();
    }

    protected List<EMConversation> loadConversationList() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages seize为0的conversation
        /**
         * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
         * 影响排序过程，Collection.sort会产生异常
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         * 避免并发问题
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The table is walked under its own lock, and each conversation's last message time is
        // copied into a Pair, so the sort compares fixed values.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations without messages are skipped, which also means getLastMessage is
                // only called where a message exists.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only printed, and the list is still returned in whatever order it then
        // holds.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            EMConversation conversation = sortItem.second;
            // For an unread conversation whose peer is not yet stored locally, the sender's
            // details are read from the last message's attributes; a message without a phone
            // attribute stores nothing.
            if (!SmartDatabaseHelper.hasUser(getActivity(), conversation.getUserName()) && conversation.getUnreadMsgCount()>0){
                EMMessage lastMessage=conversation.getLastMessage();
                String phone = lastMessage.getStringAttribute("phone", null);
                String uName = lastMessage.getStringAttribute("name", null);
                String avatar = lastMessage.getStringAttribute("picture", null);
                Logger.get().e(":"+phone+"/"+uName+"/"+avatar);
                if (phone!=null){
                    SmartDatabaseHelper.insertApp(getContext(),phone,uName,avatar);
                }
            }
            // Every conversation is listed, whether or not its sender was stored.
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first: comparing a pair at time 100 with one at 200 returns 1, which puts
        // the 200 pair ahead; equal times return 0, and Collections.sort is stable, so they keep
        // their collected order.
        Collections.sort(conversationList,new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus handlers below check mLoading and mConsultListAdapter for null, because an event
        // may arrive before initLayout has set them.
        BusProvider.register(this);
    }

    @Subscribe
    public void onLoginSuccess(SessionEntity sessionEntity){
        Logger.get().e("咨询列表：帐号登入");
        if (sessionEntity!=null && mLoading!=null){
            mLoading.startLoading();
            refreshData();
            mLoading.stopLoading();
        }
    }

    @Subscribe
    public void onExit(BusEvent.ExitEvent exitEvent){
        Logger.get().e("咨询列表：帐号登出");
        if (mConsultListAdapter!=null){
            mConsultListAdapter.setData(null);
        }
        if (mLoading!=null){
            mLoading.error();
        }
    }

    @Subscribe
    public void onSidError(BusEvent.SidEvent sidEvent){
        Logger.get().e("咨询列表：sid失效");
        if (mConsultListAdapter!=null){
            mConsultListAdapter.setData(null);
        }
        if (mLoading!=null){
            mLoading.error();
        }
        // Does the same clearing as onExit and then posts a page switch event for another
        // subscriber to act on.
        BusProvider.getInstance().post(new BusEvent.SwitchPageEvent(2));
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing session shows the logged-out state instead of loading conversations.
        mSessionEntity=mSettingManager.getUserInfo();
        if (mSessionEntity!=null){
            refreshData();
        }else {
            mLoading.error();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Does nothing before initLayout has created the adapter; a null or empty list shows the empty
     * state, and otherwise the adapter gets the sorted list.
     */
    private void refreshData(){
        if (mConsultListAdapter!=null){
            List<EMConversation> list=loadConversationList();
            if (list!=null && !list.isEmpty()){
                mLoading.startLoading();
                mConsultListAdapter.setData(list);
                mLoading.stopLoading();
            }else {
                mLoading.empty();
            }
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only an event that carries one EMMessage is read for the sender's attributes; offline
        // messages come as a list and a changed conversation list carries no message.
        if (event.getData() instanceof EMMessage) {
            final EMMessage lastMessage=(EMMessage) event.getData();

            String phone = lastMessage.getStringAttribute("phone", null);
            String uName = lastMessage.getStringAttribute("name", null);
            String avatar = lastMessage.getStringAttribute("picture", null);

            Logger.get().e("新信息:"+phone+"/"+uName+"/"+avatar);

            if (phone!=null){
                SmartDatabaseHelper.insertApp(getContext(),phone,uName,avatar);
            }
        }
        // Only new messages trigger a refresh; offline-message and list-changed events are
        // registered for but pass through the switch without reloading.
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
        }
    }
}
