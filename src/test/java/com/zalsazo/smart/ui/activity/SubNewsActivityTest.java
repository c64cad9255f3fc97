/*
 * Drives the main screen under Robolectric to check the catalog menus. The first row of one
 * catalog menu starts SubNewsActivity, whose fragment lists two articles without images. A row in
 * the sub-menu of the other catalog switches the main pager to page 2. Both activity controllers
 * are fields so the @After method can tear them down. Menus are reached through the popup window
 * Robolectric recorded last, so each tap has to follow the click that opened that menu.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.adapter.PublicNewsAdapter;
import com.zalsazo.smart.ui.fragment.SubNewsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class SubNewsActivityTest {

    private ActivityController<MainActivity> main;
    private ActivityController<SubNewsActivity> sub;

    @After
    public void close() {
        // sub stays null when the test fails before the started intent is built into an activity,
        // so it is torn down only when present.
        if (sub != null) {
            sub.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    /** Taps a row of the catalog menu the main screen showed last. */
    private static void tapMenuRow(int row) {
        // Reads whichever popup was shown most recently, so the caller must click the catalog
        // button, or the parent row, just before this.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) menu.getContentView().findViewById(R.id.recyclerview);
        // Rows exist as children only after a layout pass; without it getChildAt(row) returns
        // null.
        Ui.layout(list);
        list.getChildAt(row).performClick();
    }

    @Test
    public void catalogOpensItsArticlesWithoutImagesAndSignInSwitchesToMyPage() {
        TestApi.freshApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.catalog_common).performClick();
        tapMenuRow(0);
        // The click is only recorded as a started intent; building SubNewsActivity from that
        // intent runs the launch with the same extras.
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        sub = Robolectric.buildActivity(SubNewsActivity.class, intent).setup();
        assertEquals("行政刑事", ((TextView) sub.get().findViewById(R.id.toolbar_title)).getText().toString());
        // The fragment is found by the tag "main" under which SubNewsActivity adds it.
        SubNewsFragment fragment = (SubNewsFragment) sub.get().getSupportFragmentManager().findFragmentByTag("main");
        UltimateRecyclerView list = (UltimateRecyclerView) ((SimpleViewWithLoadingState) fragment.getView()
                .findViewById(R.id.loading)).getDataView();
        final PublicNewsAdapter adapter = (PublicNewsAdapter) list.mRecyclerView.getAdapter();
        // Articles arrive asynchronously, so the test waits until both rows are in the adapter
        // before reading them.
        Ui.waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("行政复议怎么申请", adapter.getItem(0).getTitle());
        Ui.layout(list.mRecyclerView);
        assertEquals(View.GONE, list.mRecyclerView.getChildAt(0).findViewById(R.id.imageView).getVisibility());

        main.get().findViewById(R.id.catalog_public).performClick();
        tapMenuRow(0); // 法制副主任: its sub-menu opens
        tapMenuRow(2); // 定位签到
        // Runs the queued main-thread work before the pager position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
    }
}
