/*
 * Checks the async helpers. SimpleSafeTask hands either its result or the thrown exception to the
 * UI-thread callback, and AsyncUtils reports whether a task is running and cancels it.
 * SafeContextAsyncTask keeps the context it was built with, and Timeout runs work against a
 * deadline. Because the work runs on background threads, tests wait on a condition or a latch
 * before asserting.
 */
package com.lansavik.general.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zalsazo.smart.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    /** Runs the work and records what reaches the UI thread. */
    private static class Task extends SimpleSafeTask<String> {
        /**
         * A null answer makes the background step throw, to exercise the failure path.
         */
        final String answer;
        /**
         * Starts as "unset" so the test can see that the post callback really wrote null on
         * failure.
         */
        String result = "unset";
        Exception error;
        boolean pre;

        Task(String answer) {
            this.answer = answer;
        }

        protected void onPreExecuteSafely() {
            pre = true;
        }

        protected String doInBackgroundSafely() throws Exception {
            if (answer == null) {
                throw new IllegalStateException("no answer");
            }
            return answer;
        }

        protected void onPostExecuteSafely(String result, Exception e) {
            this.result = result;
            this.error = e;
        }
    }

    @Test
    public void safeTasksHandTheResultOrTheErrorToTheUiThread() {
        final Task ok = new Task("完成");
        // A task that has not finished counts as running, even before execute is called.
        assertTrue(AsyncUtils.isAsyncTaskRunning(ok));
        ok.execute();
        // onPreExecuteSafely runs within execute, so the flag is already set when execute returns.
        assertTrue(ok.pre);
        Ui.waitFor(() -> !AsyncUtils.isAsyncTaskRunning(ok));
        assertEquals("完成", ok.result);
        assertNull(ok.error);
        // Cancelling a task that has finished gives false, and a null task is never reported as
        // running.
        assertFalse(AsyncUtils.cancelTask(ok));
        assertFalse(AsyncUtils.isAsyncTaskRunning(null));

        final Task failing = new Task(null);
        failing.execute();
        Ui.waitFor(() -> !AsyncUtils.isAsyncTaskRunning(failing));
        assertNull(failing.result);
        // The exception from doInBackgroundSafely reaches onPostExecuteSafely together with a null
        // result.
        assertEquals("no answer", failing.error.getMessage());
    }

    @Test
    public void cancelStopsARunningTask() throws Exception {
        // Lets the test cancel only after doInBackground has really started.
        final CountDownLatch started = new CountDownLatch(1);
        AsyncTask<Void, Void, Void> blocked = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                started.countDown();
                try {
                    // Ten seconds keeps the task running when cancelTask is called; the interrupt
                    // ends the sleep early.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // cancelled
                }
                return null;
            }
        };
        blocked.execute();
        started.await();
        // cancelTask gives true for a running task and leaves it marked cancelled.
        assertTrue(AsyncUtils.cancelTask(blocked));
        assertTrue(blocked.isCancelled());
    }

    @Test
    public void safeContextTaskKnowsItsActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        assertSame(activity, new ContextTask(activity).getActivity());
        assertSame(app, new ContextTask(app).getContext());
        // Built from the application rather than from an Activity, getActivity gives null.
        assertNull(new ContextTask(app).getActivity());
    }

    private static class ContextTask extends SafeContextAsyncTask<Void, Void, Void> {
        ContextTask(Context context) {
            super(context);
        }

        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    @Test
    public void timeoutWaitsForQuickWorkAndGivesUpOnSlowWork() throws Exception {
        final boolean[] done = {false};
        // Quick work runs to its end before timeout returns, so done is already true on the next
        // line.
        Timeout.timeout(() -> done[0] = true, 2000);
        assertTrue(done[0]);
        try {
            // The 5000 ms sleep far exceeds the 100 ms limit, so timeout throws TimeoutException.
            Timeout.timeout(() -> {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // interrupted by the timeout
                }
            }, 100);
            throw new AssertionError("no timeout");
        } catch (Timeout.TimeoutException expected) {
            // timed out
        }
    }
}
