/*
 * Wraps one private SharedPreferences file as a process-wide singleton. readPref and writePref map
 * boxed values to the typed getters and setters. The session entity is stored on top of them as
 * Gson JSON encrypted with DesCrypt, and an empty string means no saved session. The
 * password-too-simple flag is a plain boolean entry.
 */
package com.zalsazo.smart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.model.SessionEntity;

import z.hol.gq.GsonQuick;

public class SettingManager {
    private static final String FILE_NAME = "smart_law";
    private static SettingManager sInstance;
    private SharedPreferences mPreferences;
    private Context mContext;

    private SettingManager(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SettingManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context so the singleton holds no activity.
            sInstance = new SettingManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static interface Pref {
        String PREF_LOGIN_ENTITY = "pref_login_entity";
        String PREF_PASSWORD_TOO_SIMPLE = "pref_password_too_simple";
    }

    /**
     * Picks the getter from clazz and casts defaultVal to that type. An unsupported clazz returns
     * null; a ClassCastException from a mismatched default or stored value is logged and also
     * returns null.
     */
    public Object readPref(String key, Object defaultVal, Class clazz) {
        Object result = null;
        try {
            if (Boolean.class.isAssignableFrom(clazz)) {
                result = mPreferences.getBoolean(key, (Boolean) defaultVal);
            } else if (Integer.class.isAssignableFrom(clazz)) {
                result = mPreferences.getInt(key, (Integer) defaultVal);
            } else if (Float.class.isAssignableFrom(clazz)) {
                result = mPreferences.getFloat(key, (Float) defaultVal);
            } else if (String.class.isAssignableFrom(clazz)) {
                result = mPreferences.getString(key, (String) defaultVal);
            } else if (Long.class.isAssignableFrom(clazz)) {
                result = mPreferences.getLong(key, (Long) defaultVal);
            }
        } catch (Exception e) {
            Logger.get().e(key + e);
        }
        return result;
    }

    public void writePref(Context context, String key, Object data) {
        if (data != null) {
            // Chooses the setter by the value's simple class name. A null value writes nothing,
            // and any other unsupported type applies an empty edit.
            String type = data.getClass().getSimpleName();
            SharedPreferences.Editor editor = mPreferences.edit();
            if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) data);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) data);
            } else if ("String".equals(type)) {
                editor.putString(key, (String) data);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) data);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) data);
            }
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }


    public boolean saveUserInfo(SessionEntity sessionEntity) {
        String text = GsonQuick.getGson().toJson(sessionEntity);
        try {
            // If serialized JSON fails to encrypt, nothing is stored, yet the method still returns
            // true.
            text = new DesCrypt("PLACEHOLDER_DES_KEY").encrypt(text);
            writePref(mContext, Pref.PREF_LOGIN_ENTITY, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public SessionEntity getUserInfo() {
        SessionEntity sessionEntity = null;
        try {
            String text = (String) readPref(Pref.PREF_LOGIN_ENTITY, "", String.class);
            // An empty value, as left by removeUserInfo or a missing key, means no session;
            // decryption or parse errors also yield null.
            if (!TextUtils.isEmpty(text)) {
                text = new DesCrypt("PLACEHOLDER_DES_KEY").decrypt(text);
                sessionEntity = GsonQuick.toObject(text, SessionEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionEntity;
    }

    public void removeUserInfo() {
        writePref(mContext, Pref.PREF_LOGIN_ENTITY, "");
    }

    public void setPasswordTooSimple(boolean value) {
        writePref(mContext, Pref.PREF_PASSWORD_TOO_SIMPLE, value);
    }

    public boolean isPasswordTooSimple() {
        // Defaults to false when the flag was never written.
        return (Boolean) readPref(Pref.PREF_PASSWORD_TOO_SIMPLE, false, Boolean.class);
    }
}
