/*
 * Gives every item the same offsets on each side, taken from one Rect given at construction.
 */
package com.lansavik.baseui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same space on each side.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect mSpaces;

    public SpacesItemDecoration(Rect spaces) {
        mSpaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The rect's left, top, right and bottom values become the item's offsets on those sides.
        outRect.set(mSpaces);
    }
}
