/*
 * Covers the profile page after login: the fields shown, logout, a session the server no longer
 * accepts, polling that detects a login elsewhere, a password change, the avatar upload, and a
 * lawyer's sign-in with a location fix. Each test starts from a fresh app, waits for the login
 * form, then logs in through LoginFragmentTest.login. Tests that need server state take the stub
 * ApiServer from TestApi and check what it stored, such as the user's picture and the list of
 * sign-ins. AccountActivitiesTest.serverAcceptsLogin logs the same account in again on the server,
 * which the tests use to make the session the app holds stale.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ListView;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.lling.photopicker.PhotoPickerActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.db.SmartDatabaseHelper;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyUserFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Every test begins from the login form, so a login helper can be called straight away.
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static String text(View root, int id) {
        // Joins the texts under the view into a list string, for example "[男]" for the gender
        // field.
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
        // The sign-in button is hidden for this account and shown for the lawyer account in the
        // last test.
        assertEquals(View.GONE, page.findViewById(R.id.signin).getVisibility());
        // Logging in schedules an alarm, and the test expects the first one to repeat every 1000
        // ms.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows.shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1000, alarms.get(0).interval);

        page.findViewById(R.id.exit).performClick();
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
        // Logout ends both the chat connection and the stored session, and the toast confirms it.
        assertEquals("已注销", Ui.toast());
        assertFalse(EMChatManager.getInstance().isConnected());
        assertNull(SettingManager.getInstance(main).getUserInfo());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesBackToLogin() {
        LoginFragmentTest.login(main, "13900000001", "user123");
        // A second server login replaces the session the app holds.
        assertTrue(AccountActivitiesTest.serverAcceptsLogin("13900000001", "user123")); // another device
        // Rebuilding the activity makes the app check its stored session on start; the stale
        // session must end on the login form.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
    }

    @Test
    public void pollingFindsTheLostSessionAndShowsSignedInElsewhere() {
        LoginFragmentTest.login(main, "13900000001", "user123");
        assertTrue(AccountActivitiesTest.serverAcceptsLogin("13900000001", "user123")); // another device
        // Runs one polling pass directly instead of waiting for the alarm, with flags 0 and
        // startId 1.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        // The signed-in-elsewhere dialog appears asynchronously; after it, the session and the
        // chat connection are both gone.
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
        // Tapping the password row starts ResetPasswordActivity for a result; handing back
        // RESULT_OK has to log the user out.
        ShadowActivity.IntentForResult reset = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResetPasswordActivity.class.getName(), reset.intent.getComponent().getClassName());
        Shadows.shadowOf(main).receiveResult(reset.intent, Activity.RESULT_OK, new Intent());
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
        assertEquals("已注销", Ui.toast());
    }

    @Test
    public void avatarIsPickedCroppedToACircleAndUploaded() throws Exception {
        ApiServer server = TestApi.server();
        MyUserFragment profile = LoginFragmentTest.login(main, "13700123456", "123456");
        // A 40 by 20 red PNG is written under DCIM on external storage for the picker to list.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        profile.getView().findViewById(R.id.avatar).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The pick request also asks the picker to offer the camera.
        assertTrue(pick.intent.getBooleanExtra("is_show_camera", false));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The first child of the picker's content view is taken as its photo list; item 0 is the
        // photo written above.
        ListView photos = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        photos.performItemClick(null, 0, 0);
        // Robolectric does not carry results between activities, so the picker's result code and
        // intent are handed to the main activity by hand.
        Shadows.shadowOf(main).receiveResult(pick.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = Shadows.shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent cropped = Shadows.shadowOf(cropper).getResultIntent();
        Bitmap circle = BitmapFactory.decodeFile(Crop.getOutput(cropped).getPath());
        // Cropping the 40 by 20 photo to a circle gives a 20 by 20 bitmap, the length of the
        // shorter side.
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        Shadows.shadowOf(main).receiveResult(crop.intent, Shadows.shadowOf(cropper).getResultCode(), cropped);

        // The upload is asynchronous; once it succeeds, the new picture path is checked in the
        // session, the local user record and the server.
        Ui.waitFor(() -> "修改头像成功".equals(Ui.toast()));
        String url = SettingManager.getInstance(main).getUserInfo().getUser().getTarget().getPicture();
        assertTrue(url, url.startsWith("/files/avatar/13700123456-"));
        assertEquals(url, SmartDatabaseHelper.queryLawUser(main, "13700123456").getPicture());
        // The password 123456 must still be accepted by the server after the upload.
        assertTrue(AccountActivitiesTest.serverAcceptsLogin("13700123456", "123456"));
        assertEquals(url, server.user("13700123456").get("picture"));
    }

    @Test
    public void lawyerSignsInWithTheLocationFix() {
        ApiServer server = TestApi.server();
        MyUserFragment profile = LoginFragmentTest.login(main, "13800000001", "lawyer1");
        View signIn = profile.getView().findViewById(R.id.signin);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        // The fix has to reach the location manager, and the main looper has to process it, before
        // the tap.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.11);
        fix.setLongitude(114.41);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Records the index of the sign-in the tap will add, so entries from earlier tests are
        // skipped.
        int before = server.signIns.size();
        signIn.performClick();
        Ui.waitFor(() -> "签到成功".equals(Ui.toast()));
        Map<String, Object> stored = server.signIns.get(before);
        assertEquals("13800000001", stored.get("phone"));
        // Both coordinates must reach the server as given, within 1e-9.
        assertEquals(114.41, (Double) stored.get("longitude"), 1e-9);
        assertEquals(23.11, (Double) stored.get("latitude"), 1e-9);
    }
}
