/*
 * Exercises the news pages of MainActivity. It covers the public-law list with its banner header,
 * load-more, the end-of-data toast, pull-to-refresh and tapping a row, and the volunteer list with
 * images. The static helpers are shared with the other fragment tests: page finds a fragment
 * hosted by MainActivity by its class, list takes the UltimateRecyclerView out of its
 * loading-state wrapper, and field reads private fields by reflection. field is used to fetch the
 * load-more and refresh listeners, so the test can call them directly instead of simulating
 * scrolls and swipes.
 */
package com.zalsazo.smart.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.adapter.PublicNewsAdapter;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.ui.activity.MainActivity;
import com.zalsazo.smart.ui.activity.NewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentsTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first hosted fragment of that type. The pager must already have created it;
     * otherwise the loop ends and the AssertionError names the missing class.
     */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static UltimateRecyclerView list(Fragment fragment) {
        // Assumes the fragment's layout has a loading view whose data view is an
        // UltimateRecyclerView; the casts fail otherwise.
        return (UltimateRecyclerView) ((SimpleViewWithLoadingState) fragment.getView().findViewById(R.id.loading)).getDataView();
    }

    public static Object field(Object target, Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, so type must be the class that declares
        // the field, not a subclass; setAccessible allows private fields to be read.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void bannerListLoadMoreNoMoreRefreshAndTap() throws Exception {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        UltimateRecyclerView list = list(page(main, PublicLawFragment.class));
        final PublicNewsAdapter adapter = (PublicNewsAdapter) list.mRecyclerView.getAdapter();
        // The count includes row 0, the banner header checked below, which is why the first
        // article title is read at index 1.
        Ui.waitFor(() -> adapter.getItemCount() == 11);
        assertEquals("宪法宣传周活动启动", adapter.getItem(1).getTitle());
        assertTrue(Ui.texts(list).contains("法治宣传进万家"));

        UltimateRecyclerView.OnLoadMoreListener loadMore =
                (UltimateRecyclerView.OnLoadMoreListener) field(list, UltimateRecyclerView.class, "onLoadMoreListener");
        // Passes an item count of 11 and a last visible position of 10, as a scroll to the end
        // would; the next page adds two items, taking the count from 11 to 13.
        loadMore.loadMore(11, 10);
        Ui.waitFor(() -> adapter.getItemCount() == 13);
        assertEquals("环境保护法律责任", adapter.getItem(12).getTitle());
        // A further load-more finds no more data and only shows the toast; the item count is left
        // unchanged.
        loadMore.loadMore(13, 12);
        assertEquals("没有更多数据了", Ui.toast());

        SwipeRefreshLayout.OnRefreshListener refresh =
                (SwipeRefreshLayout.OnRefreshListener) field(list.mSwipeRefreshLayout, SwipeRefreshLayout.class, "mListener");
        // Refreshing replaces the loaded pages with the first page again, so the count drops back
        // from 13 to 11.
        refresh.onRefresh();
        Ui.waitFor(() -> adapter.getItemCount() == 11);

        RecyclerView rows = list.mRecyclerView;
        Ui.layout(rows);
        // Child 1 is the first article row, and its id a1 travels in the detail intent as a
        // serializable extra.
        rows.getChildAt(1).performClick();
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", ((CmsArticle) detail.getSerializableExtra(NewsDetailActivity.KEY_ARTICLE)).getId());
        final ImageView banner = (ImageView) rows.getChildAt(0).findViewById(R.id.daimajia_slider_image);
        // The banner image loads asynchronously, so the test waits until the ImageView has a
        // drawable.
        Ui.waitFor(() -> banner.getDrawable() != null);

        // A list that comes before the banner news collapses the header, which grows back with the news.
        PublicNewsAdapter early = new PublicNewsAdapter(main, true, true);
        RecyclerView earlyRows = new RecyclerView(main);
        earlyRows.setLayoutManager(new LinearLayoutManager(main));
        earlyRows.setItemAnimator(null); // the collapsed row itself is bound again
        earlyRows.setAdapter(early);
        // One article and no banner news yet, so the header row measures 0 pixels high.
        early.refresh(new ArrayList<>(Collections.singletonList(adapter.getItem(2))));
        Ui.layout(earlyRows);
        assertEquals(0, earlyRows.getChildAt(0).getHeight());
        // Banner news set after the list must make the header grow to banner_height on the next
        // layout.
        early.setBannerNews(Collections.singletonList(adapter.getItem(1)));
        Ui.layout(earlyRows);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.banner_height), earlyRows.getChildAt(0).getHeight());
    }

    @Test
    public void volunteerPageListsItsArticlesWithImages() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        UltimateRecyclerView list = list(page(controller.get(), VolunteerFragment.class));
        final PublicNewsAdapter adapter = (PublicNewsAdapter) list.mRecyclerView.getAdapter();
        Ui.waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("志愿者招募公告", adapter.getItem(0).getTitle());
        RecyclerView rows = list.mRecyclerView;
        Ui.layout(rows);
        // Unlike the sub-news list, the volunteer rows show their image view.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imageView).getVisibility());
    }
}
