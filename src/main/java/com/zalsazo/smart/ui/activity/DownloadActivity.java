/*
 * Lists the downloadable articles of one CmsCatalog and lets the user open or download each.
 * start() passes the catalog as a Serializable extra, and initLayout reads it, finishing if it is
 * absent, then sets up the toolbar, list and adapter callbacks. onCreate binds DownloadService,
 * whose binder the ServiceConnection keeps in mDownloadBinder, and requests the catalog's articles
 * by alias. onRequestSuccess fills the adapter from the PublicLaw normal list, and onDestroy
 * unbinds.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.DownloadTextAdapter;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.model.PublicLaw;
import com.zalsazo.smart.service.DownloadService;
import com.zalsazo.smart.view.WrapLayoutManager;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class DownloadActivity extends MajorActivity {

    public static final String KEY_CATALOG = "cmscatalog";

    private SimpleViewWithLoadingState mLoading;
    private RecyclerView mRecyclerView;
    private DownloadTextAdapter mAdapter;

    private CmsCatalog mCmsCatalog;
    /**
     * Set only by mServiceConnection; it is null before the service connects and after it
     * disconnects, so each use checks for null first.
     */
    private DownloadService.DownloadBinder mDownloadBinder;

    public static void start(Activity activity, CmsCatalog cmsCatalog) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra(KEY_CATALOG, cmsCatalog);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mCmsCatalog = (CmsCatalog) intent.getSerializableExtra(KEY_CATALOG);
        if (mCmsCatalog == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_download);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared so that only toolbar_title, set to the catalog name below, shows
        // text.
        getSupportActionBar().setTitle("");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findView(R.id.toolbar_title);
        title.setText(mCmsCatalog.getName());

        mLoading = findView(R.id.loading);
        mRecyclerView = (RecyclerView) mLoading.getDataView();
        mRecyclerView.setLayoutManager(new WrapLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The adapter starts with an empty list and gets its data only through refresh in
        // onRequestSuccess.
        mAdapter = new DownloadTextAdapter(this, Collections.EMPTY_LIST);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new DownloadTextAdapter.OnClickListener() {
            @Override
            public void onChecked(CmsArticle cmsArticle) {
                // onChecked opens DownloadDetailActivity for the chosen article, which then
                // fetches that article's full text.
                DownloadDetailActivity.start(thisInstance, cmsArticle);
            }

            @Override
            public void onDownload(CmsArticle cmsArticle) {
                // mDownloadBinder stays null until onServiceConnected runs, and again after a
                // disconnect; a tap in that window does nothing.
                if (mDownloadBinder != null) {
                    mDownloadBinder.download(cmsArticle);
                }
            }
        });
    }

    /**
     * Returns false; this screen supplies its own home view in the toolbar, wired above to finish.
     */
    @Override
    public boolean hasBackTitle() {
        return false;
    }

    /**
     * Binding callback shared by onCreate's bindService and onDestroy's unbindService; it only
     * stores or clears the binder.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
        }

        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, DownloadService.class);
        // BIND_AUTO_CREATE starts DownloadService if it is not running, so the binder arrives
        // later through onServiceConnected.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);

        // mLoading and mCmsCatalog are only set in initLayout, so these lines need it to have run
        // inside super.onCreate.
        mLoading.startLoading();
        HttpHelper.getInstance(this).getDownloadArticles(mCmsCatalog.getAlias(), getResultHandler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds, so the binding is released whether or not it is connected.
        unbindService(mServiceConnection);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        mLoading.stopLoading();
        // Example: a response whose PublicLaw has a null or empty normal list falls through, like
        // a null result, to the empty state below; only a non-empty list is shown.
        if (response != null && response.getResult() != null) {
            PublicLaw publicLaw = (PublicLaw) response.getResult();
            List<CmsArticle> datas = publicLaw.getNormalList();
            if (datas != null && !datas.isEmpty()) {
                mAdapter.refresh(datas);
                return;
            }
        }
        mLoading.empty();
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        // Any failure shows the error state, whatever the status code or body.
        mLoading.stopLoading();
        mLoading.error();
    }
}
