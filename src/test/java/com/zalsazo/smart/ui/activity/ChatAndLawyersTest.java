/*
 * Robolectric tests for the consultation features, run against the test API. The first test covers
 * a signed-in user chatting with a lawyer. The second covers the main screen's lawyer list grouped
 * by category. The third covers a lawyer viewing a user's profile, then messaging or calling that
 * user. Shared static helpers build a lawyer record from JSON and sign in to both the API and
 * EMChatManager. Two more helpers search a view tree, one for the first view of a type and one for
 * the first view showing some text. Each test begins with TestApi.freshApp().
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.ui.fragment.ChatFragment;
import com.zalsazo.smart.ui.fragment.ConsultClassifyFragment;
import com.zalsazo.smart.ui.fragment.ConsultListFragmentTest;
import com.zalsazo.smart.ui.fragment.InformationFragmentsTest;
import com.zalsazo.smart.ui.fragment.LoginFragmentTest;
import com.zalsazo.smart.util.BusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class ChatAndLawyersTest {

    /**
     * Parses the lawyer from JSON through GsonQuick, with an empty picture and a gender set;
     * RatingAndBranchesTest reuses the same record as its rating target.
     */
    static LawUser lawyer() {
        return GsonQuick.toObject("{\"name\":\"张律师\",\"phone\":\"13800000001\",\"picture\":\"\",\"gender\":\"男\"}", LawUser.class);
    }

    /** Signs in to the server and the chat stand-in, as the login page does. */
    static void signInBoth(String phone, String password) {
        TestApi.signIn(phone, password);
        // The callbacks do nothing because success is checked afterwards by waiting on isConnected
        // rather than inside onSuccess.
        EMChatManager.getInstance().login(phone, password, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Returns only once the chat connection is up, so callers can send messages or start calls
        // right after.
        Ui.waitFor(() -> EMChatManager.getInstance().isConnected());
    }

    @Test
    public void chatSendsWithTheSendersAttributesShowsNamesAndOpensRatingAndProfile() {
        TestApi.freshApp();
        signInBoth("13900000001", "user123");
        SmartDatabaseHelper.insertApp(RuntimeEnvironment.getApplication(), "13800000001", "张律师", null); // a lawyer with no picture
        // The chat screen receives the lawyer as a serialized LawUser extra, and its ChatFragment
        // is looked up in R.id.root_frame.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra(ConversationActivity.KEY_LAWUSER, lawyer());
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        ConversationActivity chat = controller.get();
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.root_frame);
        ViewGroup root = (ViewGroup) fragment.getView();
        assertTrue(Ui.texts(root).contains("张律师"));

        EditText input = findFirst(root, EditText.class);
        input.setText("请问土地纠纷怎么处理？");
        findButton(root, "发送").performClick();
        // The conversation is keyed by the lawyer's phone, and its last message is the one just
        // sent. Its attributes carry the sender's phone, name and picture; the picture attribute
        // is an empty string, not null, for this account.
        EMMessage sent = EMChatManager.getInstance().getConversation("13800000001").getLastMessage();
        assertEquals("请问土地纠纷怎么处理？", sent.getText());
        assertEquals("13900000001", sent.getStringAttribute("phone", null));
        assertEquals("陈先生", sent.getStringAttribute("name", null));
        assertEquals("", sent.getStringAttribute("picture", null));

        // Injects a reply from the lawyer as an incoming message; idling the main looper lets the
        // message list refresh before its adapter is read.
        EMChatManager.getInstance().receiveMessage(ConsultListFragmentTest.fromLawyer("13800000001", "张律师", "可以，请说明情况", System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
        ListView messages = findFirst(root, ListView.class);
        // The reply is shown as the sender's name, a full-width colon, then the text, at adapter
        // position 1.
        assertEquals("张律师：可以，请说明情况", messages.getAdapter().getItem(1));
        // Tapping the reply opens LawyerViewUserActivity for the sender, identified by phone under
        // KEY_USERNAME.
        messages.performItemClick(null, 1, 1);
        assertEquals("13800000001", Shadows.shadowOf(chat).getNextStartedActivity().getStringExtra(LawyerViewUserActivity.KEY_USERNAME));

        // The rate button starts RatingActivity, passing the same lawyer as a LawUser extra.
        findButton(root, "评价").performClick();
        Intent rate = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("13800000001", ((LawUser) rate.getSerializableExtra(RatingActivity.KEY_LAWUSER)).getPhone());
        controller.pause().stop().destroy();
    }

    @Test
    public void lawyersByCategoryOpenTheChatOrTheProfile() {
        TestApi.freshApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View page = InformationFragmentsTest.page(main, ConsultClassifyFragment.class).getView();
        // Before login, the category page shows only a prompt to sign in.
        assertTrue(Ui.texts(page).contains("请先登录"));
        LoginFragmentTest.login(main, "13900000001", "user123");
        final RecyclerView list = (RecyclerView) ((SimpleViewWithLoadingState) page.findViewById(R.id.loading)).getDataView();
        // After logging in through the login page, the list fills with six rows mixing category
        // headers and lawyers; layout is needed before getChildAt returns rows.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 6);
        Ui.layout(list);
        // Rows 0, 2 and 4 are category headers showing only a name, while row 1 is a lawyer
        // showing name and introduction.
        assertEquals("[农村政务咨询]", Ui.texts(list.getChildAt(0)).toString());
        assertEquals("[张律师, 擅长行政与村务法律咨询。]", Ui.texts(list.getChildAt(1)).toString());
        assertEquals("[农村经济咨询]", Ui.texts(list.getChildAt(2)).toString());
        assertEquals("[农村婚姻家庭咨询]", Ui.texts(list.getChildAt(4)).toString());

        // Tapping a whole lawyer row starts a chat with that lawyer, and the chat screen built
        // from that intent shows the lawyer's name.
        list.getChildAt(1).performClick();
        Intent chat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("张律师", ((LawUser) chat.getSerializableExtra(ConversationActivity.KEY_LAWUSER)).getName());
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        assertTrue(Ui.texts(conversation.get().getWindow().getDecorView()).contains("张律师"));
        conversation.pause().stop().destroy();
        // Tapping only the avatar of the last row opens that lawyer's profile instead of a chat.
        list.getChildAt(5).findViewById(R.id.avatar).performClick();
        assertEquals("13800000002", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra(LawyerViewUserActivity.KEY_USERNAME));
        // Posting SidEvent(0) on the bus clears the list to zero rows.
        BusProvider.getInstance().post(new BusEvent.SidEvent(0));
        assertEquals(0, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void lawyerViewsAUserThenMessagesOrCalls() {
        TestApi.freshApp();
        // Signs in as a lawyer on the API only, not on chat, so the first video-call attempt below
        // has no chat connection.
        TestApi.signIn("13800000001", "lawyer1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LawyerViewUserActivity.class)
                .putExtra(LawyerViewUserActivity.KEY_USERNAME, "13900000001");
        ActivityController<LawyerViewUserActivity> controller = Robolectric.buildActivity(LawyerViewUserActivity.class, open).setup();
        LawyerViewUserActivity view = controller.get();
        final View video = view.findViewById(R.id.video);
        // The video button is waited on as the sign that the profile has loaded; the end of this
        // test shows it stays hidden for an unknown user.
        Ui.waitFor(() -> video.getVisibility() == View.VISIBLE);
        // The page text in view order is a heading, name, gender, phone, email, district and the
        // two action buttons.
        assertEquals("[个人资料, 陈先生, 男, 13900000001, chen@example.com, 惠城区, 发消息, 视频通话]",
                Ui.texts(view.getWindow().getDecorView()).toString());

        video.performClick();
        // Without a chat connection, the call is refused with a toast and no activity is started.
        assertEquals("未连接到服务器", Ui.toast());
        // Messaging opens a chat with the viewed user, and that user is also saved in the local
        // database.
        view.findViewById(R.id.message).performClick();
        assertEquals("13900000001", ((LawUser) Shadows.shadowOf(view).getNextStartedActivity()
                .getSerializableExtra(ConversationActivity.KEY_LAWUSER)).getPhone());
        assertTrue(SmartDatabaseHelper.hasUser(view, "13900000001"));

        // After signing in to chat as well, the same button starts VideoCallActivity, which shows
        // it is calling the user by name. Tapping hangup finishes it.
        signInBoth("13800000001", "lawyer1");
        video.performClick();
        Intent call = Shadows.shadowOf(view).getNextStartedActivity();
        ActivityController<VideoCallActivity> calling = Robolectric.buildActivity(VideoCallActivity.class, call).setup();
        assertTrue(Ui.texts(calling.get().getWindow().getDecorView()).contains("正在呼叫 陈先生"));
        calling.get().findViewById(R.id.hangup).performClick();
        assertTrue(calling.get().isFinishing());
        calling.pause().stop().destroy();
        controller.pause().stop().destroy();

        // Reuses the intent with an unknown user. There is no event to wait for, so the test lets
        // one second of wall time pass, then checks that the video button never became visible.
        open.putExtra(LawyerViewUserActivity.KEY_USERNAME, "13900000099"); // no such user
        LawyerViewUserActivity unknown = Robolectric.buildActivity(LawyerViewUserActivity.class, open).setup().get();
        long answered = System.currentTimeMillis() + 1000;
        Ui.waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(unknown.findViewById(R.id.video).getVisibility() != View.VISIBLE);
    }

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of type, the
     * root itself included, or null when nothing matches; the chat test uses it for the input box
     * and the message list.
     */
    static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT gathers views whose text contains the string,
     * ignoring case. The first match is returned, and an empty result makes get(0) throw
     * IndexOutOfBoundsException, failing the test.
     */
    static View findButton(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
