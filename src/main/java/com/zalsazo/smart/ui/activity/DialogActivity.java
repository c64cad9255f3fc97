/*
 * Shows the list of SysBranch districts fetched from the user-center service in a RecyclerView
 * wrapped by a loading-state view. initLayout builds the views and the DistrictAdapter, and
 * onCreate starts the spinner and issues getBranch with the activity's result handler. The two
 * request callbacks stop the spinner, then either fill the adapter or show the error state. The
 * close icon just finishes.
 */
package com.zalsazo.smart.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.DistrictAdapter;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.SysBranch;
import com.zalsazo.smart.view.WrapLayoutManager;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class DialogActivity extends MajorActivity {

    private SimpleViewWithLoadingState mLoading;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private ImageView mClose;
    private DistrictAdapter mDistrictAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_district_dialog);
        mLoading = (SimpleViewWithLoadingState) findViewById(R.id.loading);
        mLoading.setErrorText("连接服务器异常");
        mRecyclerView = (RecyclerView) mLoading.getDataView();
        mTitle = (TextView) findViewById(R.id.title);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new WrapLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mDistrictAdapter = new DistrictAdapter(this);
        mRecyclerView.setAdapter(mDistrictAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mLoading is only assigned in initLayout, so this line needs initLayout to have run
        // inside super.onCreate above.
        mLoading.startLoading();
        UserCenterHelper.getInstance(this).getBranch(getResultHandler());
    }

    /**
     * Null and empty lists are both treated as a failure and shown as the error state, not as an
     * empty one.
     */
    private void fillData(List<SysBranch> branches) {
        if (branches == null || branches.isEmpty()) {
            mLoading.error();
            return;
        }
        mDistrictAdapter.setData(branches);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        // A null response only stops the spinner: neither data nor the error state is shown.
        mLoading.stopLoading();
        if (response != null) {
            // The cast is unchecked, so getBranch must deliver a List of SysBranch as the result.
            List<SysBranch> branches = (List<SysBranch>) response.getResult();
            fillData(branches);
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        mLoading.stopLoading();

        mLoading.error();
    }
}
