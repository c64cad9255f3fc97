/*
 * A concrete loading-state layout whose data view is a ListView. Its initDataView inflates the
 * bundled list layout without a parent and returns the view that has the platform list id.
 */
package z.hol.loadingstate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import z.hol.loadingstate.AdapterViewWithLoadingState;
import z.hol.loadingstate.R;

public class ListViewWithLoadingState extends AdapterViewWithLoadingState<ListView>  {

    public ListViewWithLoadingState(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithLoadingState(Context context) {
        super(context);
    }

    @Override
    protected ListView initDataView(LayoutInflater inflater, AttributeSet attrs) {
        // Passing null as the root leaves the inflated layout unattached here. Only the ListView
        // found inside it is returned, and findViewById yields null if the layout has no view with
        // that id.
        View listView = inflater.inflate(R.layout.ls__inc_listview, null);
        return listView.findViewById(android.R.id.list);
    }
    
    
}
