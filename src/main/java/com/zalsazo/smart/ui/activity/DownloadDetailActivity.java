/*
 * Shows the text of one CmsArticle and offers a button to download it. start() passes the article
 * as a Serializable extra, and initLayout reads it back, finishing if it is absent, then builds
 * the toolbar, text view and button. onCreate binds DownloadService for the button and fetches the
 * article detail by id. The success callback renders the body as plain text, and onDestroy
 * releases the binding.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.service.DownloadService;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class DownloadDetailActivity extends MajorActivity {

    public static final String KEY_ARTICLE = "cmscatalog";

    private SimpleViewWithLoadingState mLoading;
    private TextView mTextView;
    private Button mButton;

    private CmsArticle mCmsArticle;

    /**
     * Held only while DownloadService is connected; the download button does nothing while it is
     * null.
     */
    private DownloadService.DownloadBinder mDownloadBinder;

    public static void start(Activity activity, CmsArticle cmsArticle) {
        Intent intent = new Intent(activity, DownloadDetailActivity.class);
        intent.putExtra(KEY_ARTICLE, cmsArticle);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mCmsArticle = (CmsArticle) intent.getSerializableExtra(KEY_ARTICLE);
        if (mCmsArticle == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_download_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findView(R.id.toolbar_title);
        // The short title goes in the toolbar; the full content arrives later from the detail
        // request.
        title.setText(mCmsArticle.getShortTitle());

        mLoading = findView(R.id.loading);
        // The article body goes into the loading view's data view, which is used here as a
        // TextView.
        mTextView = (TextView) mLoading.getDataView();
        mButton = findView(R.id.download);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadBinder != null) {
                    // Downloads the article passed in the Intent, not the detail object fetched
                    // later.
                    mDownloadBinder.download(mCmsArticle);
                }
            }
        });
    }

    @Override
    public boolean hasBackTitle() {
        return false;
    }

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
        // BIND_AUTO_CREATE starts the service if needed; the binder is only available after
        // onServiceConnected.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);

        mLoading.startLoading();
        // The request uses the id of the article passed in; mLoading and mCmsArticle are both set
        // in initLayout, which must have run during super.onCreate.
        HttpHelper.getInstance(this).getArticleDetail(mCmsArticle.getId(), getResultHandler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        mLoading.stopLoading();
        if (response != null && response.getResult() != null) {
            CmsArticle data = (CmsArticle) response.getResult();
            // Html.fromHtml parses the content and toString keeps only its text, so styling and
            // link targets are lost.
            String text = Html.fromHtml(data.getContent()).toString();
            mTextView.setText(text);
            return;
        }
        // A null response or a null result shows the empty state instead of text.
        mLoading.empty();
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        mLoading.stopLoading();
        mLoading.error();
    }
}
