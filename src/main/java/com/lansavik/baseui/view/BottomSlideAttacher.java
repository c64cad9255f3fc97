/*
 * Shows a BottomSlideView over an activity by adding it to the window's decor view, and holds the
 * content view to place inside it. setContentView must come before show, or show does nothing. The
 * slide view is built and added on the first show, then reused and only switched between visible
 * and gone. It is hidden at once for a non-animated dismiss, or when the dismiss animation ends
 * through onDismissEnd.
 */
package com.lansavik.baseui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BottomSlideAttacher implements BottomSlideView.SlideAnimationListener {

    private Activity mActivity;
    private View mContentView;

    private ViewGroup mDecor;
    private BottomSlideView mSlideView;

    private boolean mIsSliderAdded = false;

    public BottomSlideAttacher(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        mDecor = (ViewGroup) mActivity.getWindow().getDecorView();
    }

    public void setContentView(View v) {
        mContentView = v;
    }

    /**
     * Before the first show there is no slide view, so the state reads as STATE_NORMAL.
     */
    public int getState() {
        if (mSlideView != null) {
            return mSlideView.getState();
        }
        return BottomSlideView.STATE_NORMAL;
    }

    public boolean isShowing() {
        return getState() == BottomSlideView.STATE_SHOW;
    }

    public void show() {
        show(true);
    }

    public void show(boolean animator) {
        if (isShowing()) {
            return;
        }
        if (mContentView == null) { //no effect
            return;
        }
        create();
        if (!mIsSliderAdded) {
            mDecor.addView(mSlideView);
            mIsSliderAdded = true;
        }

        mSlideView.setVisibility(View.VISIBLE);
        mSlideView.show(animator);
    }

    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean animator) {
        if (mSlideView != null) {
            mSlideView.dismiss(animator);
            // A non-animated dismiss starts no animation and so gets no onDismissEnd callback, so
            // the view is hidden here instead.
            if (!animator) {
                internalDismiss();
            }
        }
    }

    private void internalDismiss() {
        mSlideView.setVisibility(View.GONE);
    }

    private BottomSlideAttacher create() {
        if (mSlideView == null) {
            mSlideView = new BottomSlideView(mActivity);
            mSlideView.setSlideAnimationListener(this);
        }
        // Runs on every show, so the slide view's content layer is cleared and refilled with the
        // current content view.
        mSlideView.setContentView(mContentView);
        return this;
    }

    @Override
    public void onShowStart(BottomSlideView v) {

    }

    @Override
    public void onShowEnd(BottomSlideView v) {

    }

    @Override
    public void onDismissStart(BottomSlideView v) {

    }

    @Override
    public void onDismissEnd(BottomSlideView v) {
        internalDismiss();
    }
}
