/*
 * Holds one process-wide Otto Bus that every caller shares, with logging wrappers for registration
 * and a simple flag-carrying event type.
 */
package com.lansavik.general.utils;

import android.util.Log;

import com.squareup.otto.Bus;

/**
 * 事件总线工具
 *
 */
public final class BusProvider {

    public static final String TAG = "OTTO";
    /**
     * new Bus() enforces the main thread, so register, unregister and post must run there.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }

    public static void register(Object object) {
        Log.d(TAG, "register " + object.getClass().getSimpleName());
        BUS.register(object);
    }

    public static void unregister(Object object) {
        Log.d(TAG, "unregister " + object.getClass().getSimpleName());
        BUS.unregister(object);
    }

    /**
     * 防注册抛出的异常
     * @param object
     */
    @Deprecated
    public static void safeRegister(Object object) {
        // Any RuntimeException from Otto, such as unregistering an object never registered, is
        // dropped silently.
        try {
            BUS.register(object);
        } catch (RuntimeException e) {
        }
    }

    @Deprecated
    public static void safeUnregister(Object object) {
        try {
            BUS.unregister(object);
        } catch (RuntimeException e) {
        }
    }
    
    public static BaseEvent getBaseEvent(int flag) {
    	return new BaseEvent(flag);
    }

    /**
     * An event whose only payload is an int flag, built directly or through getBaseEvent.
     */
    public static class BaseEvent {
		int mFlag;

		public BaseEvent(int flag) {
			mFlag = flag;
		}

		public int getFlag() {
			return mFlag;
		}
	}
}
