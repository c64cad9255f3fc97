/*
 * Shows the download categories fetched from the server and opens DownloadActivity for the one
 * tapped. initLayout sets up the list with an empty adapter, hides the toolbar and shows the
 * download statement. onFirstCreated starts the loading state and requests the catalog with the
 * fixed code "wbxz". The reply then fills the adapter, shows the empty state, or, on failure,
 * shows the error state.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.general.base.http.line.RespResult;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.TextCategoryAdapter;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.ui.activity.DownloadActivity;
import com.zalsazo.smart.view.WrapLayoutManager;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class DownloadFragment extends MajorFragment {

    private SimpleViewWithLoadingState mLoading;
    private RecyclerView mRecyclerView;

    private TextCategoryAdapter mCategoryAdapter;


    @Override
    protected int getLayoutRes() {
        return R.layout.layout_download;
    }

    @Override
    protected void initLayout() {
        mLoading = findView(R.id.loading);

        mRecyclerView = (RecyclerView) mLoading.getDataView();
        mRecyclerView.setLayoutManager(new WrapLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The adapter starts with an empty list; onRequestSuccess later hands it the fetched
        // catalogs through refresh.
        mCategoryAdapter=new TextCategoryAdapter(getActivity(),Collections.EMPTY_LIST);

        mRecyclerView.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its CmsCatalog as the view tag; a click on a row without one is
                // ignored.
                CmsCatalog catalog= (CmsCatalog) v.getTag();
                if (catalog!=null){
                    DownloadActivity.start(getActivity(),catalog);
                }
            }
        });
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        initStatementLayout();
    }

    @Override
    public void onFirstCreated(@Nullable Bundle savedInstanceState) {
        super.onFirstCreated(savedInstanceState);
        mLoading.startLoading();
        // The reply comes back through getResultHandler() to onRequestSuccess or onRequestFailure
        // below.
        HttpHelper.getInstance(getActivity()).getCatalog("wbxz",getResultHandler());
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        mLoading.stopLoading();
        // Only a missing result shows the empty state; an empty but non-null list is still passed
        // to the adapter, which then shows no rows.
        if (result!=null && result.getResult()!=null){
            List<CmsCatalog> catalogs= (List<CmsCatalog>) result.getResult();
            mCategoryAdapter.refresh(catalogs);
        }else {
            mLoading.empty();
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        mLoading.stopLoading();
        // The loading indicator is stopped before the error state is shown, so only the error view
        // remains.
        mLoading.error();
    }

    protected void initStatementLayout(){
        ExpandableTextView textView = findView(R.id.expand_text_view);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.statement_download));
    }
}
