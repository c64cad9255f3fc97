/*
 * Tests the rating screen and the dialog activity listing branches. Each rating bar shows its
 * score next to it. A submission reaches the test server and posts a RateEvent on the Otto bus,
 * which this test object collects by registering itself as a subscriber. Rating someone the server
 * does not accept as a lawyer ends in a refusal toast. The branch list shows the server's
 * branches, and an empty answer is shown as a connection error.
 */
package com.zalsazo.smart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavik.general.utils.BusProvider;
import com.squareup.otto.Subscribe;
import com.zalsazo.smart.R;
import com.zalsazo.smart.TestApi;
import com.zalsazo.smart.Ui;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.util.BusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.api.ApiServer;
import z.hol.gq.GsonQuick;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
public class RatingAndBranchesTest {

    /**
     * Filled by onRate only while this object is registered on the bus; JUnit 4 creates a new
     * instance per test, so it starts empty each time.
     */
    private final List<BusEvent.RateEvent> rated = new ArrayList<>();

    @Subscribe
    public void onRate(BusEvent.RateEvent event) {
        rated.add(event);
    }

    /**
     * Starts RatingActivity with the given LawUser as its KEY_LAWUSER extra and runs it through
     * setup.
     */
    private static ActivityController<RatingActivity> rate(LawUser target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra(RatingActivity.KEY_LAWUSER, target);
        return Robolectric.buildActivity(RatingActivity.class, intent).setup();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths; this sandbox must start no second API server
    public void starsAndScoreShowWholeAtTheDefaultWidth() {
        RatingActivity rating = rate(ChatAndLawyersTest.lawyer()).get();
        ((RatingBar) rating.findViewById(R.id.rating_speed)).setRating(4);
        ShadowLooper.idleMainLooper();
        TextView score = (TextView) rating.findViewById(R.id.score_speed);
        assertEquals(1, score.getLineCount());
        assertTrue(score.getRight() <= ((View) score.getParent()).getWidth());
    }

    @Test
    public void ratingShowsScoresSubmitsAndPostsRateEventOrShowsTheRefusal() {
        ApiServer server = TestApi.freshApp();
        TestApi.signIn("13900000001", "user123");
        ActivityController<RatingActivity> controller = rate(ChatAndLawyersTest.lawyer());
        RatingActivity rating = controller.get();
        ((RatingBar) rating.findViewById(R.id.rating_satisfaction)).setRating(5);
        ((RatingBar) rating.findViewById(R.id.rating_speed)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.rating_quality)).setRating(3);
        // Each score is the rating with one decimal plus 分, so a rating of 5 shows as 5.0分.
        assertEquals("5.0分", ((TextView) rating.findViewById(R.id.score_satisfaction)).getText().toString());
        assertEquals("4.0分", ((TextView) rating.findViewById(R.id.score_speed)).getText().toString());
        ((EditText) rating.findViewById(R.id.rating_content)).setText("解答清楚");
        // Registered only around the submission and unregistered in finally, so a failed assertion
        // cannot leave this object subscribed.
        BusProvider.register(this);
        try {
            // The count before submitting is the index where the new rating is stored.
            int before = server.ratings.size();
            rating.findViewById(R.id.submit).performClick();
            Ui.waitFor(() -> "评论已提交".equals(Ui.toast()));
            assertEquals(1, rated.size());
            Map<String, Object> stored = server.ratings.get(before);
            assertEquals("13800000001", stored.get("target"));
            // The speed score is stored as the integer 4, taken from the bar's rating of 4.0; the
            // target is the lawyer's phone.
            assertEquals(4, stored.get("speed"));
            assertEquals("解答清楚", stored.get("evaluate"));
        } finally {
            BusProvider.unregister(this);
        }
        controller.pause().stop().destroy();

        // A second target the server refuses to rate; its refusal arrives as a toast.
        LawUser notALawyer = GsonQuick.toObject("{\"name\":\"周先生\",\"phone\":\"13900000002\",\"picture\":\"\"}", LawUser.class);
        controller = rate(notALawyer);
        ((RatingBar) controller.get().findViewById(R.id.rating_satisfaction)).setRating(5);
        controller.get().findViewById(R.id.submit).performClick();
        Ui.waitFor(() -> "只能评价律师".equals(Ui.toast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void branchListShowsTheServersBranchesAndAnEmptyAnswerAsError() {
        ApiServer server = TestApi.freshApp();
        // DialogActivity loads the branch list from the server into a loading-state view; the test
        // server has one top-level branch.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class).setup();
        SimpleViewWithLoadingState loading = (SimpleViewWithLoadingState) controller.get().findViewById(R.id.loading);
        final RecyclerView list = (RecyclerView) loading.getDataView();
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Ui.layout(list);
        assertEquals("[惠州市]", Ui.texts(list.getChildAt(0)).toString());
        controller.get().findViewById(R.id.close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // Copies the branches, then empties the server's list so the next load gets an empty
        // answer; finally restores them for later tests.
        List<Map<String, Object>> branches = new ArrayList<>(server.branches());
        server.branches().clear();
        try {
            controller = Robolectric.buildActivity(DialogActivity.class).setup();
            final SimpleViewWithLoadingState empty = (SimpleViewWithLoadingState) controller.get().findViewById(R.id.loading);
            // An empty branch answer is shown as the connection-error text instead of an empty
            // list.
            Ui.waitFor(() -> Ui.texts(empty).contains("连接服务器异常"));
            controller.pause().stop().destroy();
        } finally {
            server.branches().addAll(branches);
        }
    }
}
