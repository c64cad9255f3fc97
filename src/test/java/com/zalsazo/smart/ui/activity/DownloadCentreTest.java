/*
 * Robolectric tests for the document download centre. The first test browses catalogs and articles
 * from the main screen, reads an article's text and downloads a file into
 * DownloadService.DIR_PATH. The second sends a download the server refuses. The first test binds
 * the real DownloadService so the screens reach it through binding. The second calls the service's
 * binder directly and reads its private mDownloader field, through InformationFragmentsTest.field,
 * to tell when the download has ended.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.service.DownloadService;
import com.zalsazo.smart.ui.fragment.DownloadFragment;
import com.zalsazo.smart.ui.fragment.InformationFragmentsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class DownloadCentreTest {

    /**
     * Returns the RecyclerView held by the loading-state view, but only after it has at least one
     * row and has been laid out, so getChildAt returns real rows.
     */
    private static RecyclerView rows(android.view.View root) {
        final RecyclerView rows = (RecyclerView) ((SimpleViewWithLoadingState) root.findViewById(R.id.loading)).getDataView();
        Ui.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        Ui.layout(rows);
        return rows;
    }

    @Test
    public void catalogsArticlesTextAndDownload() throws Exception {
        TestApi.freshApp();
        // Registered before any activity is built, so a bind from these screens receives the
        // service's binder.
        NewsDetailActivityTest.bindDownloadService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DownloadFragment centre = InformationFragmentsTest.page(main.get(), DownloadFragment.class);
        RecyclerView catalogs = rows(centre.getView());
        // The centre lists two catalogs plus a notice that the documents are for reference only;
        // tapping the first catalog opens DownloadActivity for the catalog with alias msws.
        assertEquals(2, catalogs.getAdapter().getItemCount());
        assertTrue(Ui.texts(centre.getView()).contains("本栏目提供的文书仅供参考，下载后请根据实际情况修改使用。"));
        catalogs.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals("msws", ((CmsCatalog) intent.getSerializableExtra(DownloadActivity.KEY_CATALOG)).getAlias());

        ActivityController<DownloadActivity> list = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        // The toolbar title comes from the catalog's name.
        assertEquals("民事文书", ((TextView) list.get().findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView articles = rows(list.get().getWindow().getDecorView());
        assertEquals(2, articles.getAdapter().getItemCount());
        // Tapping the second article opens its text in DownloadDetailActivity, whose body fills in
        // asynchronously inside the loading-state view.
        articles.getChildAt(1).performClick();
        Intent text = Shadows.shadowOf(list.get()).getNextStartedActivity();
        ActivityController<DownloadDetailActivity> detail = Robolectric.buildActivity(DownloadDetailActivity.class, text).setup();
        final TextView body = (TextView) ((SimpleViewWithLoadingState) detail.get().findViewById(R.id.loading)).getDataView();
        Ui.waitFor(() -> body.length() > 0);
        assertTrue(body.getText().toString().startsWith("授权委托书范本"));

        // The download button on the first article row saves the file under the article's title
        // plus .doc. The success toast names the directory, and the file holds exactly what the
        // test server returns for that article.
        articles.getChildAt(0).findViewById(R.id.download).performClick();
        Ui.waitFor(() -> Ui.toast() != null);
        assertEquals("下载成功，文件保存在:" + DownloadService.DIR_PATH, Ui.toast());
        File saved = new File(DownloadService.DIR_PATH, "民事起诉状.doc");
        assertEquals("msws-1 文书范本", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        detail.pause().stop().destroy();
        list.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void downloadThatTheServerRefusesEndsInTheErrorPath() throws Exception {
        TestApi.freshApp();
        final DownloadService service = Robolectric.setupService(DownloadService.class);
        // An article whose URL has no file on the test server, built with id, short title and URL
        // set by hand.
        final CmsArticle missing = new CmsArticle("不存在的文书", null);
        missing.setId("none");
        missing.setShortTitle("不存在的文书");
        missing.setUrl("/files/download/none.doc");
        ((DownloadService.DownloadBinder) service.onBind(null)).download(missing);
        final ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // A non-null mDownloader right after download() shows the download started; waiting for it
        // to become null waits for the error path to finish.
        final Object downloader = InformationFragmentsTest.field(service, DownloadService.class, "mDownloader");
        assertTrue(downloader != null);
        Ui.waitFor(() -> InformationFragmentsTest.field(service, DownloadService.class, "mDownloader") == null);
        // The refusal leaves no notification, no file and no toast behind.
        assertEquals(0, notifications.size());
        assertFalse(new File(DownloadService.DIR_PATH, "不存在的文书.doc").exists());
        assertEquals(null, Ui.toast());
    }
}
