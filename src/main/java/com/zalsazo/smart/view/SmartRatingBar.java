/*
 * Rating bar whose size is fixed at five copies of its indeterminate drawable side by side plus
 * padding, whatever the parent allows.
 */
package com.zalsazo.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SmartRatingBar extends RatingBar {

	public SmartRatingBar(Context context) {
        this(context,null);
	}
	
	public SmartRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

    /**
     * The measure specs are ignored: with a 24 px drawable and 4 px padding on each side, width is
     * 24 * 5 + 8 = 128 and height is 24 + 8 = 32.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getIndeterminateDrawable().getIntrinsicWidth() * 5 +
                getPaddingLeft() + getPaddingRight();
        int height = getIndeterminateDrawable().getIntrinsicHeight() +
                getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
