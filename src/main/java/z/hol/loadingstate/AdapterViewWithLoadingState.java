/*
 * Wraps an AbsListView data view and, when auto-show-empty is on, keeps the layout's empty state
 * in step with the list adapter. setAdapter moves one shared DataSetObserver from the old adapter
 * to the new one, sets the initial empty or hidden state, and then hands the adapter to the data
 * view.
 */
package z.hol.loadingstate;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class AdapterViewWithLoadingState<T extends AbsListView> extends BaseLoadingStateLayout<T> {

    private ListAdapter mAdapter;

    public AdapterViewWithLoadingState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdapterViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterViewWithLoadingState(Context context) {
        super(context);
    }

    private EmptyDataObserver mEmptyObserver;

    public void setAdapter(ListAdapter adapter) {
        // One observer is created lazily and reused for every adapter, so unregistering the
        // previous adapter removes exactly the instance that was registered.
        if (mEmptyObserver == null) {
            mEmptyObserver = new EmptyDataObserver();
        }
        if (mAdapter != null) {
            try {
                mAdapter.unregisterDataSetObserver(mEmptyObserver);
            } catch (IllegalStateException e) {
                // Not registered: auto-show-empty was off when that adapter was set.
            }
        }
        this.mAdapter = adapter;
        // With auto-show-empty off or a null adapter, no observer is registered and the current
        // empty state is left as it was.
        if (mAdapter != null && isAutoShowEmpty()) {
            mAdapter.registerDataSetObserver(mEmptyObserver);
            if (mAdapter.isEmpty()) {
                empty();
            } else {
                hideEmpty();
            }
        }
        // The data view still receives the adapter when it is null or when auto-show-empty is off.
        mDataView.setAdapter(adapter);
    }

    public boolean isDataEmpty() {
        // A missing adapter counts as empty.
        return mAdapter != null ? mAdapter.isEmpty() : true;
    }

    private class EmptyDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            // Both notifications make the same check: a null or empty adapter shows the empty
            // state, and anything else hides it.
            if (mAdapter != null && !mAdapter.isEmpty()) {
                hideEmpty();
            } else {
                empty();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            if (mAdapter != null && !mAdapter.isEmpty()) {
                hideEmpty();
            } else {
                empty();
            }
        }

    }
}
