/*
 * Fills its whole area with a background color and shows a content layer, half the screen height
 * tall, along its bottom edge; the content can be dragged down and is dismissed by a long enough
 * drag or by the back key. show and dismiss set the state first and then run a TranslateAnimation
 * on the content layer. Touch handling records the down point in onInterceptTouchEvent and moves
 * the content's top in onTouchEvent. On release it either dismisses or lets the scroller settle
 * the top back, applied frame by frame in computeScroll.
 */
package com.lansavik.baseui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 显示在页面底部的视图，支持拖拽，响应后退键关闭
 */
public class BottomSlideView extends RelativeLayout {

    private static final boolean DEBUG = false;
    private static final String TAG = "BottomSlideView";

    /**
     * True on API 11 and later, where setTop can call View.setTop directly.
     */
    public static final boolean IS_NEW_SDK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;


    private int mSlideBackgroud = 0x77000000;
    private int mContentBackgroud = Color.WHITE;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SHOW = 1;
    public static final int STATE_DISMISS = 2;

    /**
     * STATE_NORMAL until the first show or dismiss; after that it holds STATE_SHOW or
     * STATE_DISMISS, set at the start of each call before any animation runs.
     */
    private int mState = STATE_NORMAL;

    /**
     * Length in milliseconds of a full show or dismiss animation; a dismiss after a partial drag
     * uses only a share of it.
     */
    private long mAnimatarDuration = 150;

    private FrameLayout mContent;
    private int mContentHeight;

    private ScrollerCompat mScroller;

    private SlideAnimationListener mSlideAnimationListener;

    private int mScreenW;
    private int mScreenH;

    private float mDensity;

    /**
     * Content top captured at the down that starts a drag; each move adds the total offset since
     * that down to it, not a per-move delta.
     */
    private int mLastDragTopFrom = 0;
    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN, which runs before this view's onTouchEvent
     * receives the same down.
     */
    private Point mLastDownPoint = new Point();

    /**
     * True only while a gesture that began on the content layer is in progress; moves are ignored
     * otherwise.
     */
    private boolean mIsDraging = false;

    public BottomSlideView(Context context) {
        super(context);
        init(context, null);
    }

    public BottomSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
        mScreenW = dm.widthPixels;
        mScreenH = dm.heightPixels;
        // For example, a 1920 px tall screen gives a content height of 960 px.
        mContentHeight = mScreenH >> 1;
        initContentLayer(context);

        setBackgroundColor(mSlideBackgroud);
        // Focusable, also in touch mode, so this view can hold focus and receive the back key in
        // dispatchKeyEventPreIme.
        setFocusable(true);
        setFocusableInTouchMode(true);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Used only to settle the content back to its resting top after a short drag.
        mScroller = ScrollerCompat.create(context, new LinearInterpolator());

    }

    private void initContentLayer(Context context) {
        mContent = new FrameLayout(context);
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight);
        llp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(mContent, llp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mContent.setFitsSystemWindows(true);
        }

        mContent.setBackgroundColor(mContentBackgroud);
    }

    public void setSlideAnimationListener(SlideAnimationListener listener) {
        mSlideAnimationListener = listener;
    }

    public void setContentView(View v) {
        if (mContent != null) {
            mContent.removeAllViews();
            mContent.addView(v);
        }
    }

    public void show() {
        show(true);
    }

    public void show(boolean animator) {
        changeState(STATE_SHOW);
        if (animator) {
            // Slides the content up from one full content height below its place to its place.
            TranslateAnimation showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAnim.setDuration(mAnimatarDuration);
            mContent.startAnimation(showAnim);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean animator) {
        changeState(STATE_DISMISS);
        if (animator) {
            TranslateAnimation showAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);

            // Scales the duration by how much of the content is still in view. With mContentHeight
            // 960 and the content dragged 240 px below its resting top, offset is 0.75 and the
            // duration 112 ms; undragged content gets the full 150 ms.
            int originTop = getHeight() - mContentHeight;
            float offset = (mContentHeight - Math.abs(mContent.getTop() - originTop)) / (float) mContentHeight;
            int duration = (int) (mAnimatarDuration * offset);
            // A drag longer than the content height makes the offset negative, and the duration
            // falls back to 20 ms.
            if (duration < 0) {
                duration = 20;
            }

            showAnim.setDuration(duration);
            showAnim.setAnimationListener(mDismissAnimationListener);
            mContent.startAnimation(showAnim);
        }
    }

    protected void changeState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    private Animation.AnimationListener mDismissAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (mSlideAnimationListener != null) {
                mSlideAnimationListener.onDismissStart(BottomSlideView.this);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mSlideAnimationListener != null) {
                mSlideAnimationListener.onDismissEnd(BottomSlideView.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void computeScroll() {
        // While the settle scroll runs, each frame moves the content top to the scroller's current
        // value and requests another frame.
        if (mScroller.computeScrollOffset()) {
            int currentTop = mScroller.getCurrY();
            setTop(mContent, currentTop);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Checks only the key code, so both the down and the up of a back press arrive here. While
        // showing, the down dismisses and is consumed; the state is then STATE_DISMISS, so the up
        // passes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyDown()) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Consumes the key only in STATE_SHOW and then starts an animated dismiss; in any other state
     * it returns false so the key goes on to the default dispatch.
     */
    private boolean onBackKeyDown() {
        boolean isIntercept = true;
        if (mState == STATE_SHOW) {
            dismiss();
        } else {
            isIntercept = false; //没有窗口显示，不拦截back 键事件
        }
        return isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts a down, move, up or cancel, so children keep receiving them; it only
        // records the down point and clears the drag flag.
        boolean interceptTouch = false;
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastDownPoint.set(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraging = false;
                // breakthrough
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                interceptTouch = super.onInterceptTouchEvent(ev);
                break;
        }

        return interceptTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = super.onTouchEvent(event);
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int yOffset = 0;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the down lands on the content layer; any running settle
                // scroll is stopped first, so the drag starts from the content's current top.
                if (isTouchOnContentView(x, y)) {
                    mIsDraging = true;
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }

                    mLastDragTopFrom = mContent.getTop();
                }
                // Every down is consumed, even outside the content, so the rest of the gesture
                // comes to this view.
                handle = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDraging) {
                    yOffset = y - mLastDownPoint.y;
                    dragContentOffetTo(mContent, yOffset);
                }
                handle = mIsDraging;
                break;

            case MotionEvent.ACTION_UP:
                mIsDraging = false;
                yOffset = y - mLastDownPoint.y;
                Log.d(TAG, "up offset " + yOffset);
                // The release is checked whether or not a drag started. A downward move of at
                // least a quarter of the content height, for example 240 px for 960 px, dismisses;
                // anything less settles back.
                if (yOffset >= mContentHeight >> 2) {
                    onDragToDismiss();
                } else {
                    // Distance from the current top back to the resting top. With a view 1920 px
                    // tall, content 960 px and top at 1100, this gives -140, scrolled over 100 ms.
                    int deltaY = getHeight() - mContentHeight - mContent.getTop();
                    mScroller.startScroll(0, mContent.getTop(), 0, deltaY, 100);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                handle = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                mIsDraging = false;
                break;
        }

        return handle;
    }

    protected void onDragToDismiss() {
        dismiss();
    }


    private void dragContentOffetTo(View v, int offset) {
        // With a view 1920 px tall and content 960 px, a start top of 960 and offset -100 give
        // 860, which is raised to 960; an offset of +200 gives 1160, which is kept.
        int fromTop = mLastDragTopFrom;
        int destTop = fromTop + offset;
        // The content's top is clamped to at least 0 and to no less than the resting top (the
        // view height minus the content height), so the content cannot be dragged above it.
        if (destTop < 0) {
            destTop = 0;
        } else if (destTop < getHeight() - mContentHeight) {
            destTop = getHeight() - mContentHeight;
        }


        setTop(v, destTop);
    }

    @SuppressLint("NewApi")
    private void setTop(View v, int newTop) {
        // Both branches move only the top edge and keep the left, right and bottom, so the bottom
        // stays fixed while the top follows the drag.
        if (IS_NEW_SDK) {
            v.setTop(newTop);
        } else {
            v.layout(v.getLeft(), newTop, v.getRight(), v.getBottom());
        }
    }

    public boolean isTouchOnContentView(int x, int y) {
        return mContent != null && mContent == findTopChildUnder(x, y);
    }

    /**
     * Scans children from last to first, the reverse of drawing order, so the topmost child that
     * contains the point wins; returns null when none does. Left and top bounds are inclusive,
     * right and bottom exclusive.
     */
    public View findTopChildUnder(int x, int y) {
        final int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * BottomSlideView calls only onDismissStart and onDismissEnd, and only during an animated
     * dismiss.
     */
    public interface SlideAnimationListener {

        void onShowStart(BottomSlideView v);

        void onShowEnd(BottomSlideView v);

        void onDismissStart(BottomSlideView v);

        void onDismissEnd(BottomSlideView v);
    }
}
