package com.zalsazo.smart.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that measures to its content's height, for lists in popups and dialogs.
 */
public class WrapLayoutManager extends LinearLayoutManager {

    public WrapLayoutManager(Context context) {
        super(context);
        // Lets the RecyclerView take a wrap_content height from its items instead of filling the
        // parent.
        setAutoMeasureEnabled(true);
    }
}
