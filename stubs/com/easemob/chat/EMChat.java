/*
 * Stand-in for the Easemob chat SDK (not served by any registry): an in-process chat service
 * with only the members this app calls. No server: messages from the other side arrive only
 * through EMChatManager.receiveMessage.
 */
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();
    private boolean mDebug;
    private boolean mAppInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    /** The app is ready to be told of messages. */
    public void setAppInited() {
        mAppInited = true;
    }
}
