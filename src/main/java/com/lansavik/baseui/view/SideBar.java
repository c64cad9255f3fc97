/*
 * Draws the index letters in equal-height cells down the view and maps a touch's y position to one
 * of them. The last letter chosen is kept in mChoose, so the listener hears only when the finger
 * crosses into a different cell.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters; touching or sliding over it reports the letter under the
 * finger.
 */
public class SideBar extends View {

    /**
     * 27 entries, A to Z then "#"; the cell height and the touch index both divide by this count.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter has been touched yet.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        // 12 scaled pixels, so the text follows the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * The letter last touched, or a blank before any touch.
     */
    public String getCurrentChar() {
        return mChoose >= 0 ? LETTERS[mChoose] : " ";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 px gives cells of 20 px, with "A" on the baseline at y = 20 and
        // "#" at y = 540.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Centres each letter horizontally by its own measured width.
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, cell * (i + 1), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: y = 100 in a 540 px bar gives 100 / 540 * 27 = 5.0, which is "F".
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Clamps to 0..26, so dragging above or below the bar keeps reporting the first or
            // last letter.
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        // Consumes every event, including the down, so the view goes on receiving the moves that
        // follow it.
        return true;
    }
}
