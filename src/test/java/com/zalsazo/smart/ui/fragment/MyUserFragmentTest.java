package com.zalsazo.smart.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.service.PollingService;
import com.zalsazo.smart.ui.activity.AccountActivitiesTest;
import com.zalsazo.smart.ui.activity.MainActivity;
import com.zalsazo.smart.ui.activity.ResetPasswordActivity;
import com.zalsazo.smart.util.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUserFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static String text(View root, int id) {
        return Ui.texts(root.findViewById(id)).toString();
    }

    @Test
    public void profileShowsTheUserAndLogoutEndsBothSessions() {
        MyUserFragment profile = LoginFragmentTest.login(main, "13900000001", "user123");
        View page = profile.getView();
        assertEquals("[陈先生]", text(page, R.id.nickname));
        assertEquals("[男]", text(page, R.id.gender));
        assertEquals("[13900000001]", text(page, R.id.tel));
        assertEquals("[chen@example.com]", text(page, R.id.email));
        assertEquals("[惠城区]", text(page, R.id.location));
        assertEquals(View.GONE, page.findViewById(R.id.signin).getVisibility());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows.shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1000, alarms.get(0).interval);

        page.findViewById(R.id.exit).performClick();
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
        assertEquals("已注销", Ui.toast());
        assertFalse(EMChatManager.getInstance().isConnected());
        assertNull(SettingManager.getInstance(main).getUserInfo());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesBackToLogin() {
        LoginFragmentTest.login(main, "13900000001", "user123");
        assertTrue(AccountActivitiesTest.serverAcceptsLogin("13900000001", "user123")); // another device
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
    }

    @Test
    public void pollingFindsTheLostSessionAndShowsSignedInElsewhere() {
        LoginFragmentTest.login(main, "13900000001", "user123");
        assertTrue(AccountActivitiesTest.serverAcceptsLogin("13900000001", "user123")); // another device
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        Ui.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && Ui.texts(dialog.getWindow().getDecorView()).contains("帐号在其他设备登录");
        });
        assertNull(SettingManager.getInstance(main).getUserInfo());
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    @Test
    public void changedPasswordLogsOut() {
        MyUserFragment profile = LoginFragmentTest.login(main, "13900000001", "user123");
        profile.getView().findViewById(R.id.password).performClick();
        ShadowActivity.IntentForResult reset = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResetPasswordActivity.class.getName(), reset.intent.getComponent().getClassName());
        Shadows.shadowOf(main).receiveResult(reset.intent, Activity.RESULT_OK, new Intent());
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
        assertEquals("已注销", Ui.toast());
    }
}
