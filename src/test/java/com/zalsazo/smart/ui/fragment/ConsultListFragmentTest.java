/*
 * Checks the consultation list page inside MainActivity against chat messages fed in through the
 * chat manager after a login. One test walks through a sequence of states: the signed-out prompt,
 * conversations grouped by sender with the newest first and an unread count, notifier events, a
 * sender without attributes, logout emptying the list, and a session-id event emptying it again
 * and moving the pager. Each step builds on the state left by the step before, so the steps cannot
 * be reordered freely. fromLawyer is public so that other tests can build the same kind of
 * message.
 */
package com.zalsazo.smart.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.ui.activity.MainActivity;
import com.zalsazo.smart.util.BusEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class ConsultListFragmentTest {

    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** A message from a lawyer, as the chat delivers it, with the sender's attributes. */
    public static EMMessage fromLawyer(String phone, String name, String text, long time) {
        // The recipient is the chat manager's current user, so callers build messages after
        // logging in.
        EMMessage message = new EMMessage(phone, EMChatManager.getInstance().getCurrentUser(), text, time);
        message.setAttribute("phone", phone);
        message.setAttribute("name", name);
        // An empty picture is set here; the test below also sends one whose picture attribute is
        // null.
        message.setAttribute("picture", "");
        return message;
    }

    @Test
    public void conversationsNewestFirstWithUnreadCountsAndEmptiedOnLogoutAndLostSession() {
        TestApi.freshApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View page = InformationFragmentsTest.page(main, ConsultListFragment.class).getView();
        final RecyclerView list = (RecyclerView) ((SimpleViewWithLoadingState) page.findViewById(R.id.loading)).getDataView();
        // Before login the page shows the sign-in prompt instead of conversations.
        assertTrue(Ui.texts(page).contains("请先登录"));

        MyUserFragment profile = LoginFragmentTest.login(main, "13900000001", "user123");
        long now = System.currentTimeMillis();
        // Two messages come from phone …01, one a minute old and one at now, and one comes from
        // …02 30 s old. That makes two conversations, and …01 is newest, so it is first with 2
        // unread.
        EMChatManager.getInstance().receiveMessage(fromLawyer("13800000001", "张律师", "您好", now - 60000));
        EMMessage noPicture = fromLawyer("13800000002", "李律师", "请提供结婚证", now - 30000);
        noPicture.setAttribute("picture", null);
        EMChatManager.getInstance().receiveMessage(noPicture);
        EMChatManager.getInstance().receiveMessage(fromLawyer("13800000001", "张律师", "明天上午可以面谈", now));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // A message that carries sender attributes stores the sender locally, even when its
        // picture is null.
        assertTrue(SmartDatabaseHelper.hasUser(main, "13800000002"));
        Ui.layout(list);
        // Row 0 texts in order are the sender name, the last message, that message's formatted
        // time and the unread count 2.
        assertEquals("[张律师, 明天上午可以面谈, " + com.easemob.util.DateUtils.getTimestampString(new java.util.Date(now)) + ", 2]",
                Ui.texts(list.getChildAt(0)).toString());
        assertTrue(Ui.texts(list.getChildAt(1)).contains("李律师"));

        ConsultListFragment consults = InformationFragmentsTest.page(main, ConsultListFragment.class);
        // Both notifier events must be handled without breaking the list; the offline event
        // carries an empty list.
        consults.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
        consults.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, Collections.emptyList()));
        // A sender with no attributes has no local record: its row shows its chat name, not the last row's.
        EMChatManager.getInstance().receiveMessage(new EMMessage("13800000003", "13900000001", "我也想咨询", now + 1000));
        ShadowLooper.idleMainLooper();
        Ui.layout(list);
        assertTrue(Ui.texts(list.getChildAt(0)).contains("13800000003"));

        // Logout clears the list asynchronously, hence the wait, and brings the prompt back.
        profile.getView().findViewById(R.id.exit).performClick();
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(Ui.texts(page).contains("请先登录"));

        LoginFragmentTest.login(main, "13900000001", "user123");
        EMChatManager.getInstance().receiveMessage(fromLawyer("13800000002", "李律师", "在吗", now));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
        // The test expects a SidEvent with 0 to empty the list and move the pager from page 4, set
        // above, back to page 2.
        BusProvider.getInstance().post(new BusEvent.SidEvent(0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
