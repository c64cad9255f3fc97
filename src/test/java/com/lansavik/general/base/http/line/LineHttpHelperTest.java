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

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (ok ? "hello " + exchange.getRequestURI().getQuery() : "gone").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what the handler dispatches on the main looper. */
    private static class Recorder extends LineResultHandler {
        final StringBuilder events = new StringBuilder();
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
        assertEquals("success 7 200;finish 7;", recorder.events.toString());
        assertEquals("hello q=law", recorder.result.getResult());
        assertEquals(7, recorder.result.getRequestCode());
        assertEquals(1, recorder.result.getStatusCode());
    }

    @Test
    public void failureGivesAnEmptyResultWithTheRequestCode() throws Exception {
        Recorder recorder = new Recorder();
        LineHttpHelper.post(url("/missing"), null, parser(9, recorder));
        await(recorder);
        assertTrue(recorder.events.toString(), recorder.events.toString().startsWith("failure 9 404;"));
        assertEquals(null, recorder.result.getResult());
        assertEquals(-1, recorder.result.getStatusCode());
        assertEquals(9, recorder.result.getRequestCode());
    }
}
