/*
 * Shows one news article. The summary passed in the intent supplies its id, the full article is
 * fetched, and its HTML body is rendered in a WebView beneath the title, author, date and logo. A
 * bound DownloadService provides the binder behind the download button, and each related article
 * opens a fresh instance of this screen. The WebView sizes itself through a script bridge: when
 * the page navigates to about:blank, the client runs script that reports the body height back to
 * resize, which sets the view's height in pixels.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.service.DownloadService;
import com.zalsazo.smart.util.Util;
import com.squareup.picasso.PicassoPlus;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class NewsDetailActivity extends MajorActivity {

    public static final String KEY_ARTICLE = "cmsarticle";

    private CmsArticle mCmsArticle;
    private SimpleViewWithLoadingState mLoading;
    /**
     * Null until the service connects, and null again after it disconnects. The download click
     * checks for this.
     */
    private DownloadService.DownloadBinder mDownloadBinder;

    TextView toolbarTitle;
    TextView title;
    TextView author;
    TextView date;
    ImageView imageView;
    TextView content;
    View download;
    ScrollView mScrollView;
    WebView mWebView;

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The article must arrive as a Serializable extra under KEY_ARTICLE. Without it, the
        // screen closes.
        mCmsArticle = (CmsArticle) intent.getSerializableExtra(KEY_ARTICLE);
        if (mCmsArticle == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_news_detail);
        mLoading = findView(R.id.loading);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle = findView(R.id.toolbar_title);
        title = findView(R.id.title);
        author = findView(R.id.author);
        date = findView(R.id.date);
        imageView = findView(R.id.imageView);
        content = findView(R.id.content);
        download = findView(R.id.download);

        mWebView = findView(R.id.webView1);
        mScrollView = findView(R.id.scrollView);
        // From KitKat on, text autosizing adapts the article text to the screen width. Older
        // versions fall back to the normal layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // JavaScript must be on for both the resize script and the App bridge set up below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity's @JavascriptInterface methods, here only resize, to page script
        // as the object App.
        mWebView.addJavascriptInterface(this, "App");
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mLoading and mCmsArticle are used right after super.onCreate, so both must be set by the
        // time it returns.
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, DownloadService.class);
        // Binding with BIND_AUTO_CREATE starts the service if it is not running. The connection is
        // released in onDestroy.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        mLoading.startLoading();
        HttpHelper.getInstance(this).getArticleDetail(mCmsArticle.getId(), getResultHandler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the binding made in onCreate so the service connection does not outlive this
        // activity.
        unbindService(mServiceConnection);
    }

    @Override
    public boolean hasBackTitle() {
        return false;
    }

    @Override
    public void onRequestSuccess(int id, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(id, statusCode, headers, result);

        mLoading.stopLoading();

        // A null result or a null payload shows the empty state instead of a blank page.
        if (result == null || result.getResult() == null) {
            mLoading.empty();
            return;
        }

        final CmsArticle article = (CmsArticle) result.getResult();
        fillDetail(article);
    }

    @Override
    public void onRequestFailure(int id, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(id, statusCode, headers, result, error);

        mLoading.stopLoading();
        // On failure, the spinner is replaced by the error state, and no retry is started here.
        mLoading.error();
    }

    private void fillDetail(@NonNull final CmsArticle article) {
        title.setText(article.getTitle());
        author.setText(article.getAuthor());
        date.setText(Util.formatDate(article.getPublishDate(), "yyyy-MM-dd"));
        // The body is wrapped into a full HTML page, then passed through repairContent with
        // Net.HOST before loading.
        String content = Util.repairContent(getHtmlData(article.getContent()), Net.HOST);
        // With a null base URL, the markup is loaded directly as UTF-8 text/html.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        toolbarTitle.setText(article.getTxtCatalog());

        // When there is no logo, both the image and its divider line are hidden.
        if (TextUtils.isEmpty(article.getLogo())) {
            imageView.setVisibility(View.GONE);
            findView(R.id.image_line).setVisibility(View.GONE);
        }
        PicassoPlus.with(this).load(article.getLogo()).into(imageView);

        final List<CmsArticle> relates = article.getRelates();
        // When the related list is null or empty, the related section stays as the layout defines
        // it.
        if (relates != null && !relates.isEmpty()) {
            initRelatedLayout(relates);
            findView(R.id.relate_layout).setVisibility(View.VISIBLE);
        }

        // Downloadable articles show the button. A click before the service has connected does
        // nothing.
        if (article.isDownloadable()) {
            download.setVisibility(View.VISIBLE);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadBinder != null) {
                        mDownloadBinder.download(article);
                    }
                }
            });
        }

    }


    private String getHtmlData(String bodyHTML) {
        // The viewport fixes the page width to the device width with user zoom turned off, and the
        // style caps images at the page width so they scale down instead of overflowing.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private void initRelatedLayout(final List<CmsArticle> list) {
        LinearLayout relate = findView(R.id.relate_list);
        for (int i = 0; i < list.size(); i++) {
            // Inflates one row per related article and appends it to relate_list in list order.
            // Each row captures its own item for the click.
            View v = LayoutInflater.from(this).inflate(R.layout.item_related_news, null, false);
            TextView title = v.findViewById(R.id.textView);
            TextView date = v.findViewById(R.id.date);
            TextView author = v.findViewById(R.id.author);
            final CmsArticle item = list.get(i);
            title.setText(item.getTitle());
            date.setText(Util.formatDate(item.getPublishDate(), "yyyy-MM-dd"));
            author.setText(item.getAuthor());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another detail screen on top of this one rather than replacing the
                    // current content.
                    NewsDetailActivity.start(NewsDetailActivity.this, item);
                }
            });
            relate.addView(v);
        }
    }

    public static void start(Activity activity, final CmsArticle item) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra(KEY_ARTICLE, item);
        activity.startActivity(intent);
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.get().e("loading:" + url);
            // about:blank is the signal to measure: the page's body height is read in CSS pixels
            // and passed to App.resize.
            if (url.equals("about:blank")) {
                view.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
            } else {
                // Any other link opens outside this WebView through an ACTION_VIEW intent. If no
                // app can handle it, the exception is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Returning true in every case keeps the WebView itself from navigating away from the
            // article.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.get().e("finish:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged, and the loading state is not changed.
            Logger.get().e("error:" + errorCode + "\n" + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Page script calls this on a WebView background thread, so the layout change is posted to the
     * UI thread. The height arrives in CSS pixels and is scaled by display density, so 500 at
     * density 2.0 becomes 1000 pixels. The width is set to the full screen width.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                        (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }
}
