/*
 * Lists lawyers grouped under five consult categories once a user is signed in, with a title row
 * before each category that has lawyers. A loading-state view shows progress, an empty state, or
 * an error that asks the user to sign in. Login, logout and session-error events on the Otto bus
 * reload or clear the list. Tapping a lawyer stores them in the local database and opens a
 * conversation; tapping the avatar opens their profile.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.utils.BusProvider;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.squareup.otto.Subscribe;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.ConsultClassifyAdapter;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.ConsultHelper;
import com.zalsazo.smart.model.ConsultClassify;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.ListItem;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.activity.ConversationActivity;
import com.zalsazo.smart.ui.activity.LawyerViewUserActivity;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.SettingManager;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * 按咨询分类列出律师：点击律师进入会话，点击头像查看资料
 */
public class ConsultClassifyFragment extends MajorFragment {

    /**
     * Set in initLayout, so bus handlers check it for null before they use the layout.
     */
    private SimpleViewWithLoadingState mLoading;
    private ConsultClassifyAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_consult_list;
    }

    @Override
    protected void initLayout() {
        mLoading = findView(R.id.loading);
        // This error text is shown whenever the list cannot be loaded, whether the cause is no
        // session or a failed request.
        mLoading.setErrorText("请先登录");
        RecyclerView recyclerView = (RecyclerView) mLoading.getDataView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mAdapter = new ConsultClassifyAdapter(getActivity());
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag must hold the LawUser for that row.
                LawUser lawyer = (LawUser) v.getTag();
                // Saves the lawyer's phone, name and picture locally before the conversation
                // opens.
                SmartDatabaseHelper.insertApp(getActivity(), lawyer.getPhone(), lawyer.getName(), lawyer.getPicture());
                ConversationActivity.start(getActivity(), lawyer);
            }
        });
        mAdapter.setOnImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LawyerViewUserActivity.start(getActivity(), ((LawUser) v.getTag()).getPhone());
            }
        });
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before
        // initLayout has run; the handlers guard against that.
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onLoginSuccess(SessionEntity sessionEntity) {
        if (mLoading != null) {
            loadData();
        }
    }

    @Subscribe
    public void onExit(BusEvent.ExitEvent event) {
        if (mLoading != null) {
            // Clears the rows from any earlier account and shows the sign-in error.
            mAdapter.setData(null);
            mLoading.error();
        }
    }

    @Subscribe
    public void onSidError(BusEvent.SidEvent event) {
        // A session error is handled the same way as signing out; the event argument is not used.
        onExit(null);
    }

    private void loadData() {
        SessionEntity session = SettingManager.getInstance(getActivity()).getUserInfo();
        // With no session there is nothing to send, so the sign-in error shows at once.
        if (session == null) {
            mLoading.error();
            return;
        }
        mLoading.startLoading();
        // The request carries the session id; the answer arrives in onRequestSuccess or
        // onRequestFailure.
        ConsultHelper.getInstance(getActivity()).getConsultClassify(session.getSessionId(), getResultHandler());
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        mLoading.stopLoading();
        ConsultClassify classify = (ConsultClassify) result.getResult();
        // A missing result is shown as the same error as being signed out.
        if (classify == null) {
            mLoading.error();
            return;
        }
        List<ListItem> items = new ArrayList<>();
        // The order of these calls sets the order of the sections on screen.
        addCategory(items, "农村政务咨询", classify.getDirector());
        addCategory(items, "农村治安咨询", classify.getPenal());
        addCategory(items, "农村经济咨询", classify.getBusiness());
        addCategory(items, "农村婚姻家庭咨询", classify.getFamily());
        addCategory(items, "农村党务咨询", classify.getParty());
        mAdapter.setData(items);
        // Happens when every category is null or empty; no title rows are added for them.
        if (items.isEmpty()) {
            mLoading.empty();
        }
    }

    private static void addCategory(List<ListItem> items, String title, List<LawUser> lawyers) {
        // Example: two lawyers give three rows, the title then each lawyer; a null or empty list
        // adds nothing, not even the title.
        if (lawyers != null && !lawyers.isEmpty()) {
            items.add(new ListItem(ListItem.TYPE_TITLE, title));
            for (LawUser lawyer : lawyers) {
                items.add(new ListItem(ListItem.TYPE_LAWYER, lawyer));
            }
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        mLoading.stopLoading();
        // Any failure ends in the sign-in error state, with the list left as it was.
        mLoading.error();
    }
}
