/*
 * Stand-in for EaseUI, the Easemob chat UI library (not served by any registry): only the
 * members this app calls, over the in-process chat stand-in.
 */
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

    /** Gives the chat screens a user's name and avatar. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI INSTANCE = new EaseUI();
    private Context mContext;
    private EaseUserProfileProvider mUserProvider;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context) {
        mContext = context.getApplicationContext();
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        mUserProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return mUserProvider;
    }
}
