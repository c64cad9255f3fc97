/*
 * Stand-in for EaseUI, the Easemob chat UI library (not served by any registry): only the
 * members this app calls, over the in-process chat stand-in.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    /** The text as a Spannable; the stand-in has no smiley images to put in it. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
