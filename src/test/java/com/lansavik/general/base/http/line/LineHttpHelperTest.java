/*
 * Runs LineHttpHelper and UIAsyncHttpRequestControl against a local HTTP server started before
 * each test and stopped after it. The server answers /ok with 200 and "hello " followed by the
 * request body, or by the query when the body is empty; every other path gets 404 "gone", and each
 * request is counted. Recorders append each callback to a string, so a test can compare the full
 * sequence of success, failure and finish events and the request code that each carries. Callbacks
 * are dispatched on the main looper, so waiting means polling while idling it.
 */
package com.lansavik.general.base.http.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineHttpHelperTest {

    private HttpServer server;
    /**
     * Incremented on the server thread; volatile so the test thread reads the latest count.
     */
    private volatile int hits;

    /**
     * Copies the stream in 1 KB chunks until read returns no more bytes.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits++;
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            String sent = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getQuery();
            // For GET /ok?q=law the body is empty, so the reply is "hello q=law"; a POSTed body is
            // echoed instead.
            byte[] body = (ok ? "hello " + (sent.isEmpty() ? query : sent) : "gone").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what the handler dispatches on the main looper. */
    private static class Recorder extends LineResultHandler {
        final StringBuilder events = new StringBuilder();
        /**
         * Holds the last result passed to either the success or the failure callback.
         */
        RespResult result;

        @Override
        public void onRequestSuccess(int code, int status, Header[] headers, RespResult r) {
            events.append("success ").append(code).append(' ').append(status).append(';');
            result = r;
        }

        @Override
        public void onRequestFailure(int code, int status, Header[] headers, RespResult r, Throwable t) {
            events.append("failure ").append(code).append(' ').append(status).append(';');
            result = r;
        }

        @Override
        public void onRequestFinish(int code) {
            events.append("finish ").append(code).append(';');
        }
    }

    /**
     * Parser that stores the raw body as the result and sets status code 1, so the test can tell
     * that its onSuccessResult ran.
     */
    private static SimpleLineResultResponseHandler parser(int code, Recorder recorder) {
        return new SimpleLineResultResponseHandler(code, recorder) {
            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String body, RespResult result) {
                result.setResult(body);
                result.setStatusCode(1);
                return result;
            }
        };
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms so queued callbacks run; on
     * timeout it simply returns and the assertions report whatever arrived.
     */
    private static void await(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!recorder.events.toString().contains("finish") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void successIsParsedAndHandedBackWithItsRequestCode() throws Exception {
        Recorder recorder = new Recorder();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("q", "law");
        LineHttpHelper.get(url("/ok"), params, parser(7, recorder));
        await(recorder);
        // The request code 7 given to the parser comes back in both callbacks and in the result.
        assertEquals("success 7 200;finish 7;", recorder.events.toString());
        assertEquals("hello q=law", recorder.result.getResult());
        assertEquals(7, recorder.result.getRequestCode());
        assertEquals(1, recorder.result.getStatusCode());
    }

    @Test
    public void failureGivesAnEmptyResultWithTheRequestCode() throws Exception {
        Recorder recorder = new Recorder();
        // Null params send an empty POST; the 404 yields a result with no body and status -1 that
        // is still tagged with code 9.
        LineHttpHelper.post(url("/missing"), null, parser(9, recorder));
        await(recorder);
        // startsWith, because the events after the failure are not part of this check.
        assertTrue(recorder.events.toString(), recorder.events.toString().startsWith("failure 9 404;"));
        assertEquals(null, recorder.result.getResult());
        assertEquals(-1, recorder.result.getStatusCode());
        assertEquals(9, recorder.result.getRequestCode());
    }

    @Test
    public void aHandlerWithALocalCacheIsAnsweredFromItWithoutTheNetwork() throws Exception {
        Recorder recorder = new Recorder();
        LineHttpHelper.get(url("/ok"), null, new SimpleLineResultResponseHandler(3, recorder) {
            @Override
            public boolean isUseLocalCache() {
                return true;
            }

            @Override
            public LineLocalCacheContent getLocalCacheContent() {
                byte[] cached = "cached page".getBytes(StandardCharsets.UTF_8);
                return new LineLocalCacheContent(new java.io.ByteArrayInputStream(cached), cached.length);
            }

            @Override
            public int isRedirectFailureToSuccess(int statusCode, Header[] headers, String body, Throwable t) {
                // Maps a 304 to 200 so the cached answer is reported as a success.
                return statusCode == 304 ? 200 : 0; // the cache answers "not modified"
            }

            @Override
            public RespResult onFailureResult(int statusCode, Header[] headers, String body, Throwable t) {
                RespResult result = createResult();
                result.setResult(body);
                return result;
            }

            @Override
            public RespResult onSuccessResult(int statusCode, Header[] headers, String body, RespResult result) {
                // Because this throws, the expected success carrying "cached page" must come from
                // onFailureResult through the 304 mapping.
                throw new AssertionError("the network was used");
            }
        });
        await(recorder);
        assertEquals("success 3 200;finish 3;", recorder.events.toString());
        assertEquals("cached page", recorder.result.getResult());
        // Zero hits confirms that no request reached the server.
        assertEquals(0, hits);
    }

    /** Records the request-code callbacks. */
    private static class CodeRecorder implements com.lansavik.general.base.http.RequestCodeHandlerCallback {
        final StringBuilder events = new StringBuilder();

        public void onRequestProgress(int code, long written, long total) {
        }

        public void onRequestSuccess(int code, int status, Header[] headers, String response) {
            events.append("success ").append(code).append(' ').append(status).append(' ').append(response).append(';');
        }

        public void onRequestFailure(int code, int status, Header[] headers, String errResp) {
            events.append("failure ").append(code).append(' ').append(status).append(' ').append(errResp).append(';');
        }

        public void onRequestStart(int code) {
            events.append("start ").append(code).append(';');
        }

        public void onRequestFinished(int code) {
            events.append("finish ").append(code).append(';');
        }
    }

    @Test
    public void uiRequestControlHandsEachAnswerBackWithItsCode() {
        final CodeRecorder callback = new CodeRecorder();
        com.lansavik.baseui.app.async.http.UIAsyncHttpRequestControl control =
                new com.lansavik.baseui.app.async.http.UIAsyncHttpRequestControl(org.robolectric.RuntimeEnvironment.getApplication(), callback);
        // Each request waits for its own finish before the next is added, keeping the event order
        // fixed.
        control.addAsyncHttpRquest(1, url("/ok"), com.lansavik.general.base.http.HttpMethod.GET,
                new com.loopj.android.http.RequestParams("a", "1"));
        com.zalsazo.smart.Ui.waitFor(() -> callback.events.toString().contains("finish 1"));
        // /gone gets the server's 404, and its "gone" body arrives as errResp.
        control.addAsyncHttpRquest(2, url("/gone"), com.lansavik.general.base.http.HttpMethod.POST,
                new com.loopj.android.http.RequestParams("b", "2"));
        com.zalsazo.smart.Ui.waitFor(() -> callback.events.toString().contains("finish 2"));
        // The JSON body is not empty, so the server echoes it back instead of a query.
        control.addAsyncHttpJsonPostRequest(4, url("/ok"), "{\"法\":1}");
        com.zalsazo.smart.Ui.waitFor(() -> callback.events.toString().contains("finish 4"));
        assertEquals("start 1;success 1 200 hello a=1;finish 1;start 2;failure 2 404 gone;finish 2;"
                + "start 4;success 4 200 hello {\"法\":1};finish 4;", callback.events.toString());
        control.finish();
    }
}
