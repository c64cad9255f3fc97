/*
 * Shows a WebView for the URL and optional title passed in its intent, and finishes at once when
 * the URL is empty. Layout setup enables JavaScript, exposes the activity to page script, and
 * installs a chrome client for alerts and a view client that swaps a failed load for a blank data:
 * page. When that blank page finishes, a shared flag is set, and the next real page then clears
 * the history. The back key and goBack both refuse to step back from a data: page.
 */
package com.lansavik.baseui.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lansavik.module.base.R;

public class WebActivity extends BaseActivity {

	public static final String JAVASCRIPT_APP_OBJ = "doInAndroid";

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_TITLE = "title";

	private String mUrl;

	private WebView mWeb;

	private boolean mLastIsError = false;
	
	private View progress;

    /**
     * isNewTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * Activity.
     */
    public static void loadWeb(Context context, String url, String title, boolean isNewTask) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		mUrl = getUrl(in);
        String title = in.getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(mUrl)) {
			finish();
		} else {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
			// mWeb must already be set here, and only initLayout assigns it.
			mWeb.loadUrl(mUrl);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean back = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			back = true;
			break;
		default:
			back = super.onOptionsItemSelected(item);
			break;
		}
		return back;
	}

    protected String getUrl(Intent in) {
        return in != null ? in.getStringExtra(EXTRA_URL) : null;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb != null) {
			// Back steps through the page history, except from the blank data: error page, where
			// the key falls through to the default handling.
			if (mWeb.canGoBack() && mWeb.getUrl().startsWith("data:") == false) {
				mWeb.goBack();
				backed = true;
			}
		}
		return backed ? true : super.onKeyDown(keyCode, event);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initLayout() {
        setContentView(R.layout.base_layout_web);
		mWeb = findView(R.id.webview);
        progress = findView(R.id.progress_img);
		mWeb.setWebChromeClient(new InnerWebChromeClient());
		mWeb.setWebViewClient(new MyWebViewClient());

		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setBuiltInZoomControls(false);
		mWeb.getSettings().setSupportZoom(false);
		mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Before JELLY_BEAN_MR1 a page's script could reach every public method by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWeb.addJavascriptInterface(this, JAVASCRIPT_APP_OBJ);
		}

		// The progress view is shown once here and hidden by every onPageFinished, and nothing in
		// this class shows it again.
		progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWeb != null) {
			mWeb.stopLoading();
			mWeb.destroy();
		}
	}

	private void reloading() {
		mWeb.clearHistory();
		mWeb.loadUrl(mUrl);
	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A data: URL here is the blank page from onReceivedError, so the error is remembered.
			// For example, if A fails, the blank page finishes, and the user then loads B, B's
			// finish clears the flag and the history, so back cannot return to the blank page.
			if (url.startsWith("data:")) {
				mLastIsError = true;
			} else if (mLastIsError) {
				mLastIsError = false;
				view.clearHistory();
			}

			progress.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with an empty document, and its data: URL is what
			// onPageFinished and the back handlers test for.
			view.loadData("<html></html>", "text/html", null);// 加载空白页
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Clearing here as well as at finish keeps the error page out of history while the
			// next page is still loading.
			if (mLastIsError) {
				view.clearHistory();
			}
		}
	}

	private class InnerWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(thisInstance)
                    .setTitle(R.string.global_dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.confirm();
                }
            }).show();
			return true;
		}
	}

    public void goBack() {
        if (mWeb != null && mWeb.canGoBack() && mWeb.getUrl().startsWith("data:") == false) {
            mWeb.goBack();
        }
    }

    public static void launchBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws when no app can view the URL, and then the error is logged and a
        // toast is shown instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.global_browser_no_found, Toast.LENGTH_SHORT).show();
        }
    }

}
