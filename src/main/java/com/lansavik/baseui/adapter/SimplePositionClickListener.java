/*
 * Click listener that reads the item position stored in the view's tag by setPosition and passes
 * it on to onClick(View, int).
 */
package com.lansavik.baseui.adapter;

import android.view.View;

public abstract class SimplePositionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer set through setPosition; any other tag fails at this cast.
        int p = (Integer) v.getTag();
        onClick(v, p);
    }

    public abstract void onClick(View v, int position);

    public static void setPosition(View v, int position){
        v.setTag(position);
    }
}
