/*
 * Static lookups that find a view by id under a root view or in an activity and cast it to the
 * type the caller assigns it to. The cast is unchecked, so a wrong type fails with a
 * ClassCastException at the caller, and an id that is not found yields null.
 */
package com.lansavik.baseui.helper;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    private ViewFinder() {
        //no op
    }

    public static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        @SuppressWarnings("unchecked")
        T viewT = (T) view;
        return viewT;
    }

    public static <T extends View> T find(Activity act, int id) {
        View view = act.findViewById(id);
        @SuppressWarnings("unchecked")
        T viewT = (T) view;
        return viewT;
    }
}
