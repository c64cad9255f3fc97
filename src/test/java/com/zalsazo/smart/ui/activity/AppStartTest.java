/*
 * Checks how SplashActivity chooses its path from the first_in preference. On a first launch it
 * shows three welcome pages, and clicking the last page's image clears the flag and starts
 * MainActivity. On a later launch it starts MainActivity by itself after about two seconds.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before each test so that singletons from an earlier test's application are cleared and
     * the server is running.
     */
    @Before
    public void server() {
        TestApi.freshApp();
    }

    @Test
    public void firstLaunchShowsWelcomePagesAndTheLastOneOpensMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last page without animation, and the looper is idled so the pager creates
        // that page.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        android.view.View last = null;
        // Only the last page's image is expected to have a click listener; the loop keeps the last
        // one found, whatever its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View image = pager.getChildAt(i).findViewById(R.id.image);
            if (image.hasOnClickListeners()) {
                last = image;
            }
        }
        last.performClick();
        // The default of true means a missing key counts as a first launch; after the click the
        // flag must be false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("first_in", true));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchWaitsTwoSecondsThenOpensMain() {
        // Stored before the activity is built, so SplashActivity reads it in onCreate; commit
        // writes it before returning.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_in", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts after 1900 ms but MainActivity has started by 2100 ms, so the delay lies
        // between those two times.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
