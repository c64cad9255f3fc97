/*
 * Tests the profile editing screen, which is opened from the profile page for a result. The first
 * test checks that it shows the stored user, edits fields and picks a district through a branch
 * dialog. It then checks that saving updates the stored session, the local database and the test
 * server, and that the screen finishes with RESULT_OK. The profile page refreshes once that result
 * is delivered back to MainActivity. The second test checks that a save the server refuses keeps
 * the screen open and shows a toast.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rey.material.widget.RadioButton;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.ui.fragment.LoginFragment;
import com.zalsazo.smart.ui.fragment.LoginFragmentTest;
import com.zalsazo.smart.ui.fragment.MyUserFragment;
import com.zalsazo.smart.util.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    /**
     * Reads a TextView's text by id, used for both prefilled and changed fields.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredUserAndSavesTheEdits() {
        ApiServer server = TestApi.freshApp();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
        // The My page must show LoginFragment before the login helper can use it.
        Ui.waitFor(() -> LoginFragmentTest.myPage(main) instanceof LoginFragment);
        MyUserFragment profile = LoginFragmentTest.login(main, "13800000002", "lawyer2");
        profile.getView().findViewById(R.id.edit).performClick();
        // The edit screen is started for a result, so its intent comes from the result queue and
        // is answered later with receiveResult.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(main).getNextStartedActivityForResult();
        ActivityController<EditInfoActivity> controller = Robolectric.buildActivity(EditInfoActivity.class, open.intent).setup();
        EditInfoActivity edit = controller.get();
        // The fields are prefilled from the logged-in lawyer account: nickname, age, female
        // gender, district, and a visible introduction section.
        assertEquals("李律师", text(edit, R.id.nickname));
        assertEquals("35", text(edit, R.id.age));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_female)).isChecked());
        assertEquals("惠阳区", text(edit, R.id.district));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.intro_layout).getVisibility());
        assertEquals("擅长婚姻家庭纠纷。", text(edit, R.id.intro));

        ((EditText) edit.findViewById(R.id.nickname)).setText("李大律师");
        edit.findViewById(R.id.rb_male).performClick();
        ((EditText) edit.findViewById(R.id.intro)).setText("擅长婚姻家庭与继承纠纷。");
        // Tapping the district opens a dialog whose header, the parent of its title, has a
        // ColorDrawable background in colorPrimary.
        edit.findViewById(R.id.district).performClick();
        Dialog districts = ShadowDialog.getLatestDialog();
        View header = (View) districts.findViewById(R.id.title).getParent();
        assertEquals(edit.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) header.getBackground()).getColor());
        final RecyclerView branches = (RecyclerView) ((SimpleViewWithLoadingState) districts.findViewById(R.id.loading)).getDataView();
        // The dialog first lists one top-level branch. Tapping it shows further rows, which need
        // another layout before the fourth row (index 3) can be tapped.
        Ui.waitFor(() -> branches.getAdapter().getItemCount() == 1);
        Ui.layout(branches);
        branches.getChildAt(0).performClick();
        Ui.layout(branches);
        branches.getChildAt(3).performClick();
        // The chosen branch's name replaces the district text.
        assertEquals("博罗县", text(edit, R.id.district));

        edit.findViewById(R.id.done).performClick();
        Ui.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertEquals("修改个人资料成功", Ui.toast());
        // The saved session holds the new name, male gender and the code of the chosen branch.
        SessionEntity session = SettingManager.getInstance(edit).getUserInfo();
        assertEquals("李大律师", session.getUser().getTarget().getName());
        assertEquals("男", session.getUser().getTarget().getGender());
        assertEquals("441322", session.getUser().getBranchCode());
        assertEquals("李大律师", SmartDatabaseHelper.queryLawUser(edit, "13800000002").getName());
        assertEquals("擅长婚姻家庭与继承纠纷。", server.user("13800000002").get("intro"));
        controller.pause().stop().destroy();
        // Delivering RESULT_OK back to MainActivity makes the profile page show the new nickname.
        Shadows.shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals("[李大律师]", Ui.texts(profile.getView().findViewById(R.id.nickname)).toString());
        mainController.pause().stop().destroy();
    }

    @Test
    public void aRefusalKeepsTheScreenAndTips() {
        TestApi.freshApp();
        TestApi.signIn("13800000003", "lawyer3");
        TestApi.login("13800000003", "lawyer3"); // another device ends the stored session
        // Built without extras, so the screen works from the stored session alone.
        ActivityController<EditInfoActivity> controller = Robolectric.buildActivity(EditInfoActivity.class).setup();
        EditInfoActivity edit = controller.get();
        edit.findViewById(R.id.done).performClick();
        // The toast is polled because the refusal arrives asynchronously; the activity must not be
        // finishing afterwards.
        Ui.waitFor(() -> "修改个人资料未成功".equals(Ui.toast()));
        assertTrue(!edit.isFinishing());
        controller.pause().stop().destroy();
    }
}
