/*
 * Robolectric tests of WebActivity, CommonActivity and BaseFragment. A screen is opened through
 * its static launcher, the Intent it started is taken from the shadow application, and the
 * activity is built from that Intent to check its title, content and listeners. Both activities
 * are also built from an Intent without extras and must finish at once.
 */
package com.lansavik.baseui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavik.baseui.framework.Intents;
import com.lansavik.module.base.R;
import com.zalsazo.smart.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** A module's fragment, as CommonActivity hosts it by class name. */
    public static class GreetingFragment extends Fragment {
        /**
         * getArguments() must carry "who", so the test depends on CommonActivity passing the
         * Bundle given to startCommonActivity on as the fragment's arguments.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(getActivity());
            text.setText("你好 " + getArguments().getString("who"));
            return text;
        }
    }

    @Test
    public void webActivityLoadsTheUrlUnderItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        // The URL is never fetched; the shadow only records what was passed to loadUrl. NEW_TASK
        // is needed because the launch comes from the application context.
        WebActivity.loadWeb(app, "http://127.0.0.1:1/page.html", "帮助", true);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("帮助", web.getSupportActionBar().getTitle().toString());
        WebView view = (WebView) web.findViewById(R.id.webview);
        ShadowWebView shadow = Shadows.shadowOf(view);
        assertEquals("http://127.0.0.1:1/page.html", shadow.getLastLoadedUrl());
        // The progress image shows until the page finishes; calling the shadow's WebViewClient
        // directly stands for that event.
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_img).getVisibility());
        shadow.getWebViewClient().onPageFinished(view, "http://127.0.0.1:1/page.html");
        assertEquals(View.GONE, web.findViewById(R.id.progress_img).getVisibility());

        // Without a URL extra the activity finishes itself during setup.
        WebActivity empty = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void launchBrowserWithoutABrowserTips() {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, and no browser is installed here, so launchBrowser has to catch it
        // and show the message.
        Shadows.shadowOf(app).checkActivities(true);
        WebActivity.launchBrowser(app, "http://127.0.0.1:1/");
        assertEquals("没有找到浏览器", Ui.toast());
    }

    @Test
    public void commonActivityHostsTheNamedFragmentWithItsArguments() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("who", "律师");
        // The category extra is expected to become the activity's title.
        args.putString(CommonActivity.KEY_FRAGMENT_CATEGORY, "模块");
        CommonActivity.startCommonActivity(app, GreetingFragment.class.getName(), args);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        Fragment main = common.getSupportFragmentManager().findFragmentByTag("main");
        assertTrue(main instanceof GreetingFragment);
        assertEquals("你好 律师", ((TextView) main.getView()).getText().toString());
        assertEquals("模块", common.getTitle().toString());

        List<String> heard = new ArrayList<>();
        // With a home listener set, tapping home calls the listener and leaves the activity open.
        common.setOnActionHomeClickListener(() -> heard.add("home"));
        Shadows.shadowOf(common).clickMenuItem(android.R.id.home);
        assertFalse(common.isFinishing());
        common.registerObserver(() -> heard.add("network"));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network stands for losing connectivity. idleMainLooper runs the broadcast
        // receiver, so the observer has run before the list is checked, after the home entry.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("[home, network]", heard.toString());

        // A layout id of 0 and an empty initLayout are enough, since this fragment is never
        // attached and serves only as a child registry.
        BaseFragment parent = new BaseFragment() {
            protected int getLayoutRes() {
                return 0;
            }

            protected void initLayout() {
            }
        };
        Fragment second = new Fragment();
        Fragment first = new Fragment();
        // Registering out of order shows that lookups go by the index given, not by the order of
        // registration.
        parent.registerChildFragment(second, 1);
        parent.registerChildFragment(first, 0);
        assertSame(first, parent.getChildFragment(0));
        assertSame(second, parent.getChildFragment(1));

        CommonActivity none = Robolectric.buildActivity(CommonActivity.class, new Intent(app, CommonActivity.class)).setup().get();
        assertTrue(none.isFinishing());

        // Only the action and the second value, kept as "data2", are checked; the first argument
        // is not asserted.
        Intent theme = Intents.getThemeMainIntent(3, 4);
        assertEquals("com.lansavik.base.CommonActivity", theme.getAction());
        assertEquals(4, theme.getIntExtra("data2", 0));
    }
}
