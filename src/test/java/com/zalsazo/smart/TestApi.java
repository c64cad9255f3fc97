package com.zalsazo.smart;

import com.easemob.chat.EMChatManager;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.ConsultHelper;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.notification.NotificationController;
import com.zalsazo.smart.model.SessionEntity;
import com.zalsazo.smart.util.SettingManager;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;

import stub.api.ApiServer;
import z.hol.gq.GsonQuick;

/**
 * The API server stand-in at Net.HOST, started once for all tests, and a clean app state for
 * each test.
 */
public final class TestApi {

    /**
     * One server is shared by every test in the JVM.
     */
    private static ApiServer sServer;

    /**
     * Synchronized so that concurrent first calls cannot bind the port twice.
     */
    public static synchronized ApiServer server() {
        if (sServer == null) {
            URI host = URI.create(Net.HOST);
            // Fails at once unless Net.HOST is the loopback address.
            if (!"127.0.0.1".equals(host.getHost())) {
                throw new IllegalStateException("smart.host must point at this machine, not " + Net.HOST);
            }
            try {
                // URI.getPort() is -1 when Net.HOST names no port.
                sServer = new ApiServer(host.getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /**
     * Starts the server and forgets what an earlier test's application left in the app's
     * singletons (they hold that application's context) and in the chat stand-in.
     */
    public static ApiServer freshApp() {
        // Each class must declare a static field named sInstance, or this throws
        // IllegalStateException.
        for (Class<?> c : new Class<?>[]{SettingManager.class, HttpHelper.class, UserCenterHelper.class,
                ConsultHelper.class, NotificationController.class}) {
            try {
                Field instance = c.getDeclaredField("sInstance");
                instance.setAccessible(true);
                // The target is null because the field is static. Clearing it makes the next
                // getInstance build against the current application.
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        EMChatManager.getInstance().logout();
        return server();
    }

    /** The server's answer to the app's login call. */
    public static ApiResponse login(String phone, String password) {
        // A one-element array lets the callback hand the answer back.
        final ApiResponse[] answer = new ApiResponse[1];
        UserCenterHelper.getInstance(RuntimeEnvironment.getApplication()).login(phone, password, new LineResultHandler() {
            @Override
            public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
                answer[0] = (ApiResponse) result.getResult();
            }

            @Override
            public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable e) {
                throw new AssertionError("server unreachable", e);
            }
        });
        // Waits up to 10 s for the asynchronous answer.
        Ui.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Signs in through the app's login call and stores the session, as the login page does. */
    public static SessionEntity signIn(String phone, String password) {
        // The response's data is parsed as the session that the login page stores.
        SessionEntity session = GsonQuick.toObject(login(phone, password).getData(), SessionEntity.class);
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(session);
        return session;
    }
}
