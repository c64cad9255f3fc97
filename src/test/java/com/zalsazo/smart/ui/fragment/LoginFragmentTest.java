/*
 * Tests the login form on the My page and provides the login helpers that other fragment tests
 * call. myPage reads whichever child fragment MyFragment currently hosts, tapLogin fills in and
 * submits that form, and login waits until the profile fragment has replaced the form and has a
 * view. Each test starts from a fresh app and a set-up MainActivity, and the @After step tears the
 * activity down again.
 */
package com.zalsazo.smart.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.ui.activity.MainActivity;
import com.zalsazo.smart.util.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The fragment the My page shows now: LoginFragment or MyUserFragment. */
    public static Fragment myPage(MainActivity main) {
        MyFragment my = InformationFragmentsTest.page(main, MyFragment.class);
        // The child in fragment_layout is swapped between the form and the profile, so callers
        // read it again rather than keep a reference.
        return my.getChildFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Fills in the login form and taps login. */
    public static void tapLogin(MainActivity main, String phone, String password) {
        // Assumes the login form is the fragment shown now.
        View form = myPage(main).getView();
        ((EditText) form.findViewById(R.id.user)).setText(phone);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login).performClick();
    }

    /** Logs in through the My page and waits for the profile page. */
    public static MyUserFragment login(final MainActivity main, String phone, String password) {
        tapLogin(main, phone, password);
        // Also waiting for the view keeps callers from getting a profile fragment whose view has
        // not been created yet.
        Ui.waitFor(() -> myPage(main) instanceof MyUserFragment && myPage(main).getView() != null);
        return (MyUserFragment) myPage(main);
    }

    @Test
    public void checksGoFirstThenTheServerDecides() {
        MainActivity main = controller.get();
        Ui.waitFor(() -> myPage(main) instanceof LoginFragment);
        View loading = myPage(main).getView().findViewById(R.id.loading);
        // Each case is rejected before the server with its own toast: a 7-digit phone number, an
        // empty password, and a 5-character password, under the minimum of 6.
        String[][] cases = {{"1380000", "user123", "请输入电话号码"}, {"13900000001", "", "请输入密码"},
                {"13900000001", "12345", "密码长度不得少于6位"}};
        for (String[] c : cases) {
            tapLogin(main, c[0], c[1]);
            assertEquals(c[2], Ui.toast());
            // A locally rejected form must not leave the loading view showing its in-progress
            // text.
            assertTrue(Ui.texts(loading).isEmpty() || !Ui.texts(loading).contains("登录中..."));
        }
        // A well-formed but wrong password goes to the server, whose error toast arrives
        // asynchronously, and no session is saved.
        tapLogin(main, "13900000001", "wrong-password");
        Ui.waitFor(() -> "用户名或密码错误".equals(Ui.toast()));
        assertNull(SettingManager.getInstance(main).getUserInfo());
    }

    @Test
    public void rightPasswordSignsInStoresTheSessionAndShowsTheProfile() {
        MainActivity main = controller.get();
        Ui.waitFor(() -> myPage(main) instanceof LoginFragment);
        MyUserFragment profile = login(main, "13900000001", "user123");
        assertEquals("陈先生", ((TextView) profile.getView().findViewById(R.id.nickname)).getText().toString());
        assertTrue(EMChatManager.getInstance().isConnected());
        assertEquals("13900000001", SettingManager.getInstance(main).getUserInfo().getUser().getTarget().getPhone());
        String stored = (String) SettingManager.getInstance(main).readPref(SettingManager.Pref.PREF_LOGIN_ENTITY, "", String.class);
        // The stored login entity must not hold the phone number in plain text.
        assertFalse(stored.contains("13900000001"));
        assertFalse(tooSimpleDialogShows());
    }

    private static boolean tooSimpleDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can list dialogs that have since closed, so isShowing is checked
            // along with the warning text.
            if (dialog.isShowing() && Ui.texts(dialog.getWindow().getDecorView()).contains("您的密码过于简单，为了帐号安全，请及时修改密码")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passwordOfThePhonesLastSixDigitsRaisesTheTooSimpleDialog() {
        MainActivity main = controller.get();
        Ui.waitFor(() -> myPage(main) instanceof LoginFragment);
        // The password 123456 equals the last six digits of 13700123456, which is the case the
        // warning dialog is tested for.
        login(main, "13700123456", "123456");
        assertTrue(tooSimpleDialogShows());
    }
}
