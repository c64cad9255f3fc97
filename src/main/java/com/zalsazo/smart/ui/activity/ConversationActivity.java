/*
 * Opens a one-to-one chat with the LawUser passed in the launching Intent, hosting a ChatFragment
 * in root_frame; start() packs the user as a Serializable extra and initLayout() reads it back,
 * finishing at once if the Intent or the user is missing.
 */
package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.app.MajorActivity;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.ui.fragment.ChatFragment;

public class ConversationActivity extends MajorActivity {

    public final static String KEY_LAWUSER = "LawUser";

    private LawUser mLawUser;

    /**
     * Callers must pass a Serializable LawUser, because initLayout reads it back with
     * getSerializableExtra under the same KEY_LAWUSER key.
     */
    public static void start(Activity activity, LawUser lawUser) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra(KEY_LAWUSER, lawUser);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mLawUser = (LawUser) intent.getSerializableExtra(KEY_LAWUSER);
        if (mLawUser == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_frament);
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        // single chat
        bundle.putInt("chatType", 1);
        // The user's phone number serves as the chat peer id, and the whole user object is passed
        // along as well.
        bundle.putString("userId", mLawUser.getPhone());
        bundle.putSerializable(KEY_LAWUSER, mLawUser);
        chatFragment.setArguments(bundle);
        // A fresh ChatFragment takes root_frame on every initLayout call, replacing one restored
        // there after a recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_frame, chatFragment)
                .commit();
    }
}
