/*
 * Stand-in for EaseUI, the Easemob chat UI library (not served by any registry): only the
 * members this app calls, over the in-process chat stand-in.
 */
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

    /** What a message says, for a one-line summary. */
    public static String getMessageDigest(EMMessage message, Context context) {
        // Every message type gives its text here, while EaseUI gives a label for non-text
        // messages.
        return message.getText();
    }
}
