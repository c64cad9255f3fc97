/*
 * Robolectric tests that drive three list adapters through minimal subclasses. Names uses each
 * item's hash as its id; CheckNames uses the position as its id and disables row 1; RecycleNames
 * creates bare holders. Each test adds, removes, refreshes and checks items, then asserts the
 * counts, items and checked positions that result.
 */
package com.lansavik.baseui.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static final Context CONTEXT = RuntimeEnvironment.getApplication();

    private static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static class Names extends VariableAdapter<String> {
        Names(List<String> data) {
            super(CONTEXT, data);
        }

        /**
         * Using the hash as the id lets getPositionById("b".hashCode()) find "b" by its value.
         */
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    /** A checkable list whose row 1 is disabled. */
    private static class CheckNames extends CheckVariableAdapter<String> {
        CheckNames(List<String> data) {
            super(CONTEXT, data);
        }

        public long getItemId(int position) {
            return position;
        }

        public boolean isEnabled(int position) {
            return position != 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    private static class RecycleNames extends RecycleCheckVariableAdapter<RecyclerHolder, String> {
        RecycleNames(List<String> data) {
            super(CONTEXT, data);
        }

        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerHolder(new View(CONTEXT));
        }

        public void onBindViewHolder(RecyclerHolder holder, int position) {
        }
    }

    @Test
    public void variableAdapterChangesItsData() {
        List<String> data = list("a", "b");
        Names names = new Names(data);
        // Trace: [a,b], then [a,b,c], then [z,a,b,c], then [z,a,b,c,d], so the count is 5 and "b"
        // is at 2. remove(3) takes out "c", remove(9) is out of range and returns null, and
        // removing "z" leaves [a,b,d].
        names.append("c");
        names.append(0, "z");
        names.append(list("d"));
        assertEquals(5, names.getCount());
        assertEquals("z", names.getItem(0));
        assertNull(names.getItem(5));
        assertEquals(2, names.getPositionById("b".hashCode()));
        assertEquals("c", names.remove(3));
        assertNull(names.remove(9));
        names.remove("z");
        assertEquals(Arrays.asList("a", "b", "d"), names.data);

        // The count of 4 after adding "e" to the caller's list requires the adapter to work on
        // that same list object rather than on a copy.
        data.add("e");
        names.refresh(data);
        assertEquals(4, names.getCount());
        List<String> other = list("x");
        // Refreshing with another list must clear the held list, which is the caller's data,
        // before taking in "x".
        names.refresh(other);
        assertTrue(data.isEmpty());
        assertEquals("x", names.getItem(0));
        names.removeAll();
        assertEquals(0, names.getCount());

        // An adapter built with null data must still accept a later refresh.
        Names later = new Names(null);
        later.refresh(list("first"));
        assertEquals("first", later.getItem(0));
    }

    @Test
    public void checkableListChecksEnabledRowsInItsMode() {
        CheckNames names = new CheckNames(list("a", "b", "c", "d"));
        // Only row 0 gets checked: row 1 is disabled and row 7 is past the end. toggle(3) then
        // adds 3, giving [0,3].
        names.setChecked(0, true);
        names.setChecked(1, true); // disabled
        names.setChecked(7, true); // out of range
        names.toggle(3);
        assertArrayEquals(new int[]{0, 3}, names.getCheckedPositions());
        assertEquals(2, names.getCheckedCount());
        names.toggle(3);
        assertFalse(names.isItemCheck(3));

        // Checking all rows skips the disabled row 1, leaving 0, 2 and 3.
        names.restoreAllChecked(true);
        assertArrayEquals(new int[]{0, 2, 3}, names.getCheckedPositions());
        names.restoreAllChecked(false);
        assertEquals(0, names.getCheckedPositions().length);

        // In single-choice mode, checking row 2 must uncheck row 0.
        names.setAdatperChoiceMode(CheckableBaseAdapter.MODE_SINGLE_CHOICE);
        names.setChecked(0, true);
        names.setChecked(2, true);
        assertArrayEquals(new int[]{2}, names.getCheckedPositions());

        // refresh(null) must leave an empty adapter, and getPositionById gives -1 when no row has
        // the id.
        names.refresh(null);
        assertEquals(0, names.getCount());
        assertEquals(-1, names.getPositionById(0));

        CheckNames later = new CheckNames(null);
        later.refresh(list("first"));
        assertEquals("first", later.getItem(0));
    }

    @Test
    public void recyclerAdaptersHoldDataAndChecks() {
        List<String> many = new ArrayList<>();
        // 40 rows check that checked positions come back complete and ascending beyond a handful
        // of items.
        for (int i = 0; i < 40; i++) {
            many.add("n" + i);
        }
        RecycleNames names = new RecycleNames(many);
        assertEquals(40, names.getItemCount());
        assertEquals("n39", names.getItem(39));
        assertNull(names.getItem(40));
        names.restoreAllChecked(true);
        assertEquals(40, names.getCheckedCount());
        int[] all = names.getCheckedPositions();
        assertEquals(40, all.length);
        assertEquals(39, all[39]);
        // toggle with a flag sets that state instead of flipping it, so row 5 ends unchecked and
        // 39 remain checked.
        names.toggle(5, false);
        assertFalse(names.isChecked(5));
        assertEquals(39, names.getCheckedCount());

        // Refresh replaces all 40 rows with one, and remove(0) must return the item it removed.
        names.refresh(list("only"));
        assertEquals(1, names.getItemCount());
        assertEquals("only", names.remove(0));
        assertEquals(0, names.getItemCount());
    }
}
