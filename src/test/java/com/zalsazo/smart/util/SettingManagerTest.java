/*
 * Checks that SettingManager saves the login session encrypted, reads it back, drops it on remove,
 * and treats an unreadable stored value as no session. It also checks that DesCrypt round-trips
 * text under one key. Sessions are built from a JSON string parsed with GsonQuick into a
 * SessionEntity.
 */
package com.zalsazo.smart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalsazo.smart.model.SessionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.hol.gq.GsonQuick;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    /**
     * A minimal session: a session id, and a user with name and phone, branch name and code, and
     * the lawyer flag false.
     */
    private static final String SESSION = "{\"sessionId\":\"s-1\",\"user\":{\"target\":{\"name\":\"陈先生\",\"phone\":\"13900000001\"},"
            + "\"branchName\":\"惠城区\",\"branchCode\":\"441302\",\"lawyer\":false}}";

    @Test
    public void sessionIsStoredEncryptedReadBackAndRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        SettingManager settings = SettingManager.getInstance(app);
        settings.saveUserInfo(GsonQuick.toObject(SESSION, SessionEntity.class));

        String stored = (String) settings.readPref(SettingManager.Pref.PREF_LOGIN_ENTITY, "", String.class);
        // The stored preference must be non-empty and must not show the phone number in plain
        // text.
        assertFalse(stored, stored.contains("13900000001") || stored.isEmpty());

        SessionEntity read = settings.getUserInfo();
        assertEquals("s-1", read.getSessionId());
        assertEquals("13900000001", read.getUser().getTarget().getPhone());
        assertEquals("441302", read.getUser().getBranchCode());
        // Repeated getTarget calls on the same read session have to return one object, not a fresh
        // one each time.
        assertTrue(read.getUser().getTarget() == read.getUser().getTarget());

        settings.removeUserInfo();
        assertNull(settings.getUserInfo());
    }

    @Test
    public void unreadableStoredSessionCountsAsNone() {
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        // A value that does not decrypt must make getUserInfo return null rather than throw.
        settings.writePref(null, SettingManager.Pref.PREF_LOGIN_ENTITY, "not-des");
        assertNull(settings.getUserInfo());
    }

    @Test
    public void desRoundTripsAndDependsOnTheKey() throws Exception {
        // The same key must decrypt what it encrypted, including the Chinese text.
        String secret = new DesCrypt("PLACEHOLDER_DES_KEY").encrypt("登录 session");
        assertEquals("登录 session", new DesCrypt("PLACEHOLDER_DES_KEY").decrypt(secret));
        try {
            // Under another key the result must differ, or decryption throws, which the catch
            // accepts.
            assertFalse("登录 session".equals(new DesCrypt("OTHERKEY").decrypt(secret)));
        } catch (Exception wrongKey) {
            // a wrong key may also fail the padding check
        }
    }
}
