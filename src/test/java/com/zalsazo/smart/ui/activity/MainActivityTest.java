/*
 * Tests MainActivity's page switching through the bus, its catalog pop-up menu, its two-press back
 * exit and its offer of a newer version. A fresh app and a MainActivity built with setup come from
 * @Before, and @After destroys that activity after each test.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.service.UpdateService;
import com.zalsazo.smart.ui.fragment.InformationFragmentsTest;
import com.zalsazo.smart.ui.fragment.MyFragment;
import com.zalsazo.smart.util.BusEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void switchPageEventShowsTheMyPage() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The pager holds six pages. SwitchPageEvent(2) selects page 2, whose fragment is a
        // MyFragment, once the main looper has run.
        assertEquals(6, pager.getAdapter().getCount());
        BusProvider.getInstance().post(new BusEvent.SwitchPageEvent(2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(2) instanceof MyFragment);
    }

    @Test
    public void catalogMenuOpensTheCatalogsArticleList() {
        // The catalog button shows a PopupWindow listing catalogs; its list needs a layout before
        // rows can be tapped.
        main.findViewById(R.id.catalog_common).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView list = (RecyclerView) menu.getContentView().findViewById(R.id.recyclerview);
        Ui.layout(list);
        // The second row starts SubNewsActivity with the catalog under the literal key "alias",
        // here the catalog with alias jtfw, and the pop-up closes.
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SubNewsActivity.class.getName(), next.getComponent().getClassName());
        CmsCatalog catalog = (CmsCatalog) next.getSerializableExtra("alias");
        assertEquals("jtfw", catalog.getAlias());
        assertFalse(menu.isShowing());
    }

    @Test
    public void secondBackWithinTheWindowExits() {
        // One back press leaves the activity running; a second press within the exit window
        // finishes it.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedUnlessSignedAsThisApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bind requests for UpdateService get the real service's binder. The activity's update
        // check then shows an AlertDialog offering version 1.1.
        final UpdateService updates = Robolectric.setupService(UpdateService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), updates.onBind(null));
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(offer.getWindow().getDecorView()).contains("发现新版本 1.1"));
        // Accepting creates DIR_PATH. Once mUpdateDownloader is null the download has ended, with
        // no SmartLawApp.apk left and no activity started.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(UpdateService.DIR_PATH).isDirectory());
        Ui.waitFor(() -> InformationFragmentsTest.field(updates, UpdateService.class, "mUpdateDownloader") == null);
        assertFalse(new File(UpdateService.DIR_PATH, "SmartLawApp.apk").exists());
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }
}
