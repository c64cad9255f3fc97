/*
 * Drives RegisterActivity and ResetPasswordActivity against the test API server. TestApi.freshApp
 * clears the app's singletons and gives the server, and the server's codeFor returns the
 * verification code it issued. Local checks answer with a toast at once, while server calls are
 * awaited with Ui.waitFor until the expected toast appears. Each test confirms the result through
 * TestApi.login, a real login call.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    /**
     * Writes all three fields, so an empty string clears any value left by an earlier step.
     */
    private static void fill(Activity activity, String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.user)).setText(phone);
        ((EditText) activity.findViewById(R.id.validate)).setText(code);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    /**
     * Changes only the first digit, to 9, or to 0 when it is already 9, so the result always
     * differs from the code. For example, 123456 becomes 923456 and 987654 becomes 087654. The
     * code must not be empty.
     */
    private static String wrong(String code) {
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    /** Whether the server accepts the phone and password, through the app's login call. */
    public static boolean serverAcceptsLogin(String phone, String password) {
        return TestApi.login(phone, password).isSuccess();
    }

    @Test
    public void registerAsksACodeChecksEachFieldPicksADistrictAndSubmits() {
        // Resets the singletons left by an earlier test and keeps the server, so this test can
        // read the codes it sends.
        ApiServer server = TestApi.freshApp();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        TextView codeButton = (TextView) register.findViewById(R.id.validate_btn);

        // A 7-digit number is refused locally with a toast, and the button stays enabled because
        // no countdown starts.
        fill(register, "1360000", "", "");
        codeButton.performClick();
        assertEquals("请输入正确的电话号码", Ui.toast());
        assertTrue(codeButton.isEnabled());

        fill(register, "13600000009", "", "");
        codeButton.performClick();
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        // The button stays disabled during the countdown; it is enabled again once 61 s of looper
        // time have passed.
        assertFalse(codeButton.isEnabled());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(codeButton.isEnabled());
        String code = server.codeFor("13600000009");

        // Each row holds a code, a password and the expected toast. The order matters, since every
        // row clears the earlier failure. The last row passes all field checks and stops only
        // because no district is chosen.
        String[][] checks = {{"123", "secret1", "请输入6位验证码"}, {code, "", "请输入长度不少于6位的密码"},
                {code, "12345", "密码长度不得少于6位"}, {code, "secret1", "请选择区域"}};
        for (String[] check : checks) {
            fill(register, "13600000009", check[0], check[1]);
            register.findViewById(R.id.register).performClick();
            assertEquals(check[2], Ui.toast());
        }

        register.findViewById(R.id.district).performClick();
        Dialog districts = ShadowDialog.getLatestDialog();
        // The district dialog's list sits inside a loading-state view, and getDataView returns its
        // RecyclerView.
        final RecyclerView branches = (RecyclerView) ((z.hol.loadingstate.view.SimpleViewWithLoadingState)
                districts.findViewById(R.id.loading)).getDataView();
        // The districts come from the server, so the test waits until the single top-level entry
        // has loaded.
        Ui.waitFor(() -> branches.getAdapter().getItemCount() == 1);
        // RecyclerView creates rows only on layout, so the list is laid out before each click on
        // its first child.
        Ui.layout(branches);
        branches.getChildAt(0).performClick(); // 惠州市 opens its districts
        assertEquals(5, branches.getAdapter().getItemCount());
        Ui.layout(branches);
        // Picking a district writes its name into the form's district field and closes the dialog.
        branches.getChildAt(0).performClick();
        assertEquals("惠城区", ((TextView) register.findViewById(R.id.district)).getText().toString());
        assertFalse(districts.isShowing());

        fill(register, "13600000009", wrong(code), "secret1");
        register.findViewById(R.id.register).performClick();
        Ui.waitFor(() -> "注册失败,验证码错误".equals(Ui.toast()));
        fill(register, "13600000009", code, "secret1");
        register.findViewById(R.id.register).performClick();
        Ui.waitFor(() -> "注册成功".equals(Ui.toast()));
        // After a successful registration the activity finishes, and the new account must accept a
        // login with secret1.
        assertTrue(register.isFinishing());
        assertTrue(serverAcceptsLogin("13600000009", "secret1"));
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void resetPasswordWithTheCodeReplacesThePassword() {
        ApiServer server = TestApi.freshApp();
        ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        ResetPasswordActivity reset = controller.get();
        fill(reset, "13900000002", "", "");
        reset.findViewById(R.id.validate_btn).performClick();
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        String code = server.codeFor("13900000002");

        // A wrong code must fail on the server, with the code error toast, before the right code
        // is tried.
        fill(reset, "13900000002", wrong(code), "newpass1");
        reset.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "密码重置失败,验证码错误".equals(Ui.toast()));
        fill(reset, "13900000002", code, "newpass1");
        reset.findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "密码已重置".equals(Ui.toast()));
        assertTrue(serverAcceptsLogin("13900000002", "newpass1"));
        // After the reset the new password is accepted and user456 is refused.
        assertFalse(serverAcceptsLogin("13900000002", "user456"));
        controller.pause().stop().destroy();
    }
}
