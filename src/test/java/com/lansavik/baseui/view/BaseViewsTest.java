/*
 * Drives the base UI pieces inside a Robolectric VideoCallActivity: the bottom slide panel and its
 * back-key handling, the close-all broadcast receiver, the letter side bar, the custom toast and
 * the double-back exit helper. Time-based behaviour is moved forward by idling the main looper for
 * set durations instead of sleeping.
 */
package com.lansavik.baseui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.baseui.helper.DoubleExitHelper;
import com.lansavik.module.base.R;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.ui.activity.VideoCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    /**
     * Builds the activity with a username extra and runs setup, so it is created, started and
     * resumed before any test uses it.
     */
    private static VideoCallActivity majorActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class).putExtra("username", "13800000001");
        return Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
    }

    @Test
    public void bottomSlideShowsDismissesAndBackClosesIt() {
        VideoCallActivity activity = majorActivity();
        BottomSlideAttacher slide = activity.getBottomSlideAttacher();
        // Showing with no content view does nothing, so isShowing stays false.
        slide.show(false);
        assertFalse("nothing to show yet", slide.isShowing());
        slide.setContentView(new TextView(activity));
        slide.show(false);
        assertTrue(slide.isShowing());
        // dismissBottomSlideAlert returns true only when it actually hid a panel, which is why the
        // second call gives false.
        assertTrue(activity.dismissBottomSlideAlert());
        assertFalse(slide.isShowing());
        assertFalse(activity.dismissBottomSlideAlert());

        slide.show(false);
        // The slide view is expected as the decor view's second child, after the window's own
        // content at index 0.
        View slideView = ((android.view.ViewGroup) activity.getWindow().getDecorView()).getChildAt(1);
        assertTrue(slideView instanceof BottomSlideView);
        // While the panel shows, back is consumed before the IME and closes it.
        assertTrue(slideView.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(slide.isShowing());
        // One second of looper time lets the hide complete so the view ends GONE; after that, back
        // is no longer consumed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, slideView.getVisibility());
        assertFalse(slideView.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Below a status bar the view is shorter than the screen: a drag starts where the panel rests.
        BottomSlideView shorter = new BottomSlideView(activity);
        shorter.setContentView(new TextView(activity));
        shorter.show(false);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels - 50;
        shorter.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        shorter.layout(0, 0, width, height);
        View panel = shorter.getChildAt(0);
        int restingTop = panel.getTop();
        long now = SystemClock.uptimeMillis();
        shorter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, restingTop + 10, 0));
        // A move to the same point as the down must leave the panel exactly at restingTop.
        shorter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, restingTop + 10, 0));
        assertEquals(restingTop, panel.getTop());
    }

    @Test
    public void closeAllFinishesThisAppsActivitiesUnderItsOwnPermission() {
        VideoCallActivity activity = majorActivity();
        List<String> permissions = new ArrayList<>();
        // Collects the broadcast permission of every registered receiver that listens for the
        // close-all action; exactly one is expected, guarded by the app's own close-all
        // permission.
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(MajorActivity.ACTION_CLOSE_ALL_ACTIVITY)) {
                permissions.add(receiver.broadcastPermission);
            }
        }
        assertEquals("[com.zalsazo.smart.permission.CLOSE_ALL_ACTIVITY]", permissions.toString());
        // The request goes out as a broadcast; idling the looper delivers it, and the receiver
        // finishes this activity.
        activity.requestCloseAllActivity(1, MajorActivity.CLOSE_LEVEL_NORMAL);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sideBarReportsTheTouchedLetterAndTheLayoutShowsIt() {
        SideBarLayout layout = new SideBarLayout(RuntimeEnvironment.getApplication());
        final List<String> letters = new ArrayList<>();
        layout.setOnLetterChangedListener(letters::add);
        // 270 pixels of height over 27 rows gives rows of 10 pixels each.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 270);
        SideBar bar = layout.findViewById(R.id.side_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 25, 0)); // third of 27 rows
        // y 26 is still row 2, so no second report follows: the listener fires only when the
        // letter changes.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 26, 0));
        // y 269 lands in row 26, the last one, which is "#".
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 269, 0));
        assertEquals("[C, #]", letters.toString());
        // Shows the last touched letter in the index text view.
        layout.showCurrentText();
        assertEquals("#", ((TextView) layout.findViewById(R.id.side_index)).getText().toString());
    }

    @Test
    public void customToastShowsTextOrAResource() {
        CustomToast.makeText(RuntimeEnvironment.getApplication(), "已保存", Toast.LENGTH_SHORT).show();
        assertEquals("已保存", Ui.toast());
        // The resource form resolves the string before showing it, so the toast reads the
        // double-exit tip text.
        CustomToast.makeText(RuntimeEnvironment.getApplication(), R.string.tip_double_click_exit, Toast.LENGTH_LONG).show();
        assertEquals("再按一次退出程序", Ui.toast());
    }

    @Test
    public void doubleExitOnlyWithinTwoSeconds() {
        VideoCallActivity activity = majorActivity();
        DoubleExitHelper exit = new DoubleExitHelper(activity);
        // The first press shows the tip and opens the two-second window.
        exit.backPressToExit();
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次退出程序", Ui.toast());
        // 2100 ms is past the window, so the next press does not finish the activity but opens a
        // new window.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        exit.backPressToExit();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // 1500 ms after the second press is inside its window, so this third press finishes the
        // activity even though 3600 ms have passed since the first.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        exit.backPressToExit();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
