/*
 * Tests the article detail screen for a downloadable document. It checks the header fields, the
 * HTML body loaded into a WebView, the related-article links and the download button.
 * bindDownloadService is shared with DownloadCentreTest. It makes bind requests for
 * DownloadService receive the real service's binder, so the download writes a real file into
 * DIR_PATH.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private ActivityController<NewsDetailActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Binding DownloadService hands the activity the real service's binder. */
    static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @Test
    public void showsTheArticleItsRelatedArticlesAndDownloadsItsFile() throws Exception {
        TestApi.freshApp();
        bindDownloadService();
        // Only the title and id are set; the remaining fields load from the test server after the
        // screen starts, hence the wait on the title.
        CmsArticle article = new CmsArticle("民事起诉状", null);
        article.setId("msws1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.KEY_ARTICLE, article);
        controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        final NewsDetailActivity detail = controller.get();
        Ui.waitFor(() -> ((TextView) detail.findViewById(R.id.title)).length() > 0);

        assertEquals("民事起诉状", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("文书中心", ((TextView) detail.findViewById(R.id.author)).getText().toString());
        // Author, date and toolbar title come from the loaded article rather than the intent.
        assertEquals("2016-02-02", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        assertEquals("民事文书", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // Reads the HTML last passed to loadDataWithBaseURL; a link in it must point at Net.HOST
        // plus the file path, and the whole HTML is the failure message.
        String html = Shadows.shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("href=\"" + Net.HOST + "/files/about.html\""));

        LinearLayout related = (LinearLayout) detail.findViewById(R.id.relate_list);
        // One related article is shown; tapping it opens another detail screen for article msws2.
        assertEquals(1, related.getChildCount());
        related.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("msws2", ((CmsArticle) next.getSerializableExtra(NewsDetailActivity.KEY_ARTICLE)).getId());

        // The download button is visible for this article and saves it as its title plus .doc. The
        // toast is polled because the download finishes asynchronously.
        View download = detail.findViewById(R.id.download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        final File saved = new File(DownloadService.DIR_PATH, "民事起诉状.doc");
        Ui.waitFor(() -> Ui.toast() != null && Ui.toast().startsWith("下载成功"));
        assertEquals("msws-1 文书范本", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
