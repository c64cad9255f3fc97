package z.hol.loadingstate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import z.hol.loadingstate.BaseLoadingStateLayout;

/**
 * Loading states over any view: the layout named by the DataView attribute, or else the view
 * declared inside this one in the layout file.
 */
public class SimpleViewWithLoadingState extends BaseLoadingStateLayout<View> {

    public SimpleViewWithLoadingState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleViewWithLoadingState(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The state views were brought to the front, so a declared child is now first.
        if (mDataView == null && getChildCount() > 3) {
            // A DataView attribute wins; with several declared children only the first is taken.
            mDataView = getChildAt(0);
        }
    }
}
