/*
 * A FrameLayout that inflates a SideBar and a text label from a layout resource, and pops the
 * label in while the bar is touched. The label starts transparent at a tenth of its size; a down
 * on the bar animates it to full opacity and size in 400 ms, and an up, cancel or pointer up
 * animates it back. showCurrentText copies the bar's current character into the label and is not
 * called from here, so callers must run it, for example from the listener passed to
 * setOnLetterChangedListener.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.module.base.R;

public class SideBarLayout extends FrameLayout {

    private TextView mSideText;
    private SideBar sideBar;

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the layout must contain side_index and side_bar, or
        // the lookups below yield null and the setup fails.
        LayoutInflater.from(getContext()).inflate(R.layout.item_side_layout, this, true);
        mSideText = findViewById(R.id.side_index);
        sideBar = findViewById(R.id.side_bar);
        // Starting hidden and shrunk lets the down animation grow the label from 10% to full size.
        ViewCompat.setAlpha(mSideText, 0f);
        ViewCompat.setScaleX(mSideText, 0.1f);
        ViewCompat.setScaleY(mSideText, 0.1f);

        sideBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewCompat.animate(mSideText).alpha(1).scaleX(1).scaleY(1)
                                .setDuration(400).start();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        ViewCompat.animate(mSideText).alpha(0).scaleX(0.1f).scaleY(0.1f)
                                .setDuration(400).start();
                        break;
                }
                // Returning false lets the bar's own touch handling still receive every event
                // after this listener.
                return false;
            }
        });
    }

    public void showCurrentText() {
        mSideText.setText(String.valueOf(sideBar.getCurrentChar()));
    }

    public void setOnLetterChangedListener(SideBar.OnTouchingLetterChangedListener letterChangedListener) {
        sideBar.setOnTouchingLetterChangedListener(letterChangedListener);
    }
}
