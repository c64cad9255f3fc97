/*
 * A FrameLayout that puts three state overlays, loading, empty and error, over an optional data
 * view, taking their layouts, background, text style, texts and icons from style attributes. The
 * constructor adds the data view first and then the three states, each GONE, so the states lie
 * above the data in child order. onFinishInflate restores that order after children declared in
 * XML are added. Every show and hide method here works on the overlays only; the data view's
 * visibility is never touched, so it stays drawn under whichever overlay shows. mAutoShowEmpty is
 * only stored and returned in this class.
 */
package z.hol.loadingstate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A data view with a loading, an empty and an error state laid over it. One state shows at a
 * time: {@link #startLoading()}, {@link #empty()} and {@link #error()} each hide the others,
 * {@link #stopLoading()} and {@link #hideEmpty()} hide their own.
 */
public abstract class BaseLoadingStateLayout<T extends View> extends FrameLayout {

    protected T mDataView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private boolean mAutoShowEmpty = true;

    public BaseLoadingStateLayout(Context context) {
        this(context, null);
    }

    public BaseLoadingStateLayout(Context context, AttributeSet attrs) {
        // The shorter constructors fall through to the theme attribute loadingStateStyle. The
        // style Loading is used only when neither the XML attributes nor that theme attribute set
        // a value.
        this(context, attrs, R.attr.loadingStateStyle);
    }

    public BaseLoadingStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingState, defStyle, R.style.Loading);
        LayoutInflater inflater = LayoutInflater.from(context);
        // This runs inside the superclass constructor, before a subclass's own field initialisers,
        // so an override must not depend on the subclass's fields.
        mDataView = initDataView(inflater, attrs);
        if (mDataView != null) {
            addView(mDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadingView = inflater.inflate(a.getResourceId(R.styleable.LoadingState_lsLoadingView, R.layout.ls__inc_loading), this, false);
        mEmptyView = inflater.inflate(a.getResourceId(R.styleable.LoadingState_lsEmptyView, R.layout.ls__inc_empty), this, false);
        mErrorView = inflater.inflate(a.getResourceId(R.styleable.LoadingState_lsErrorView, R.layout.ls__inc_error), this, false);
        Drawable background = a.getDrawable(R.styleable.LoadingState_lsStateBackground);
        // Each state gets its own Drawable from the shared constant state, because one instance
        // set on three views would share its bounds and state.
        for (View state : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            if (background != null) {
                state.setBackgroundDrawable(background.getConstantState().newDrawable());
            }
            // Text colour and size are applied only when the state layout has a TextView with the
            // id android.R.id.text1.
            TextView text = state.findViewById(android.R.id.text1);
            if (text != null) {
                if (a.hasValue(R.styleable.LoadingState_lsStateTextColor)) {
                    text.setTextColor(a.getColorStateList(R.styleable.LoadingState_lsStateTextColor));
                }
                if (a.hasValue(R.styleable.LoadingState_lsStateTextSize)) {
                    // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from
                    // being scaled a second time.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.LoadingState_lsStateTextSize, 0));
                }
            }
            state.setVisibility(GONE);
            addView(state);
        }
        // Only the empty and error states take a text and a top icon from attributes; the loading
        // text is set later through setLoadingText.
        setText(mEmptyView, a.getString(R.styleable.LoadingState_EmptyText), a.getDrawable(R.styleable.LoadingState_EmptyIcon));
        setText(mErrorView, a.getString(R.styleable.LoadingState_ErrorText), a.getDrawable(R.styleable.LoadingState_ErrorIcon));
        a.recycle();
    }

    /**
     * Makes the data view: by default the layout the DataView attribute names, or null when the
     * view comes later.
     */
    @SuppressWarnings("unchecked")
    protected T initDataView(LayoutInflater inflater, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingState);
        int layout = a.getResourceId(R.styleable.LoadingState_DataView, 0);
        a.recycle();
        // The view is inflated without attaching, so the constructor can add it with MATCH_PARENT.
        // A missing DataView attribute yields null and no data view is added.
        return layout != 0 ? (T) inflater.inflate(layout, this, false) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout file come after the state views: keep the states on top.
        mLoadingView.bringToFront();
        // Each call moves its view to the top, so the error view ends up drawn above the empty and
        // loading views.
        mEmptyView.bringToFront();
        mErrorView.bringToFront();
    }

    private static void setText(View state, String text, Drawable icon) {
        TextView view = state.findViewById(android.R.id.text1);
        if (view == null) {
            return;
        }
        // A null text or icon leaves whatever the state layout itself defines.
        if (text != null) {
            view.setText(text);
        }
        if (icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    private void show(View state) {
        for (View view : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            // Exactly the passed state is shown and the other two are hidden, whatever was visible
            // before.
            view.setVisibility(view == state ? VISIBLE : GONE);
        }
    }

    public T getDataView() {
        return mDataView;
    }

    public boolean isAutoShowEmpty() {
        return mAutoShowEmpty;
    }

    public void setAutoShowEmpty(boolean autoShowEmpty) {
        mAutoShowEmpty = autoShowEmpty;
    }

    public void startLoading() {
        show(mLoadingView);
    }

    public void stopLoading() {
        // Only the loading view is hidden; no empty or error view appears, so the data view shows
        // unless another state is requested.
        mLoadingView.setVisibility(GONE);
    }

    public void empty() {
        show(mEmptyView);
    }

    public void hideEmpty() {
        mEmptyView.setVisibility(GONE);
    }

    public void error() {
        show(mErrorView);
    }

    public void setLoadingText(String text) {
        setText(mLoadingView, text, null);
    }

    public void setErrorText(String text) {
        setText(mErrorView, text, null);
    }

    /**
     * Puts another view in the loading view's place.
     */
    public void setLoadingView(View view) {
        // The replacement keeps the old view's child index and visibility, so it stays at the same
        // stacking level and stays visible if loading was showing. It gets none of the attribute
        // styling, and addView throws IllegalStateException if the view already has a parent.
        int index = indexOfChild(mLoadingView);
        view.setVisibility(mLoadingView.getVisibility());
        removeView(mLoadingView);
        mLoadingView = view;
        addView(view, index);
    }
}
