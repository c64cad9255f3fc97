/*
 * Drives the loading-state views under Robolectric and checks which overlay shows after each call.
 * The helper shown walks a layout's children and skips the data view. It reports the text of the
 * single visible state view, so every check also confirms that two states never show together. One
 * test walks an inflated SimpleViewWithLoadingState through loading, empty, error and back to
 * data. It then checks that ListViewWithLoadingState picks the empty state from its adapter.
 */
package z.hol.loadingstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalsazo.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import z.hol.loadingstate.view.ListViewWithLoadingState;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingStateLayoutTest {

    /** The text of the one state view showing, or "data" when none is. */
    private static String shown(BaseLoadingStateLayout<?> layout) {
        // Stays "data" while every child other than the data view is hidden; the first visible
        // state view replaces it.
        String shown = "data";
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child != layout.getDataView() && child.getVisibility() == View.VISIBLE) {
                // A second visible state view fails here, because shown already holds the first
                // one's text.
                assertEquals("one state at a time", "data", shown);
                // Each state view is expected to hold a TextView with id android.R.id.text1, whose
                // text tells loading, empty and error apart.
                shown = ((TextView) child.findViewById(android.R.id.text1)).getText().toString();
            }
        }
        return shown;
    }

    @Test
    public void goesThroughLoadingEmptyErrorAndData() {
        SimpleViewWithLoadingState layout = (SimpleViewWithLoadingState) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.layout_consult_list, null);
        // The inflated layout's RecyclerView serves as the data view and sits at child index 0.
        assertTrue(layout.getDataView() instanceof RecyclerView);
        assertEquals(layout.getDataView(), layout.getChildAt(0));
        assertEquals("data", shown(layout));

        layout.setLoadingText("登录中...");
        layout.startLoading();
        assertEquals("登录中...", shown(layout));

        // No empty text was set, so empty() shows the layout's default empty text.
        layout.empty();
        assertEquals("暂无数据", shown(layout));
        layout.hideEmpty();
        assertEquals("data", shown(layout));

        layout.startLoading();
        layout.stopLoading();
        layout.setErrorText("请先登录");
        layout.error();
        assertEquals("请先登录", shown(layout));

        // A start-then-stop loading pair after error() also clears the error, so the data view
        // shows again.
        layout.startLoading();
        layout.stopLoading();
        assertEquals("data", shown(layout));

        ListViewWithLoadingState list = new ListViewWithLoadingState(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, new ArrayList<String>()));
        // An adapter with no items turns the empty state on by itself, and one item turns it off.
        assertEquals("暂无数据", shown(list));
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("律师")));
        assertEquals("data", shown(list));
        // With auto-show off, neither an empty adapter nor a null one brings up the empty state.
        list.setAutoShowEmpty(false);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, new ArrayList<String>()));
        list.setAdapter(null);
        assertEquals("data", shown(list));
    }
}
