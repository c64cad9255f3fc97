/*
 * Records which adapter positions are checked in a SparseBooleanArray keyed by position and
 * exposes it through the CheckableList calls. setChecked and toggle go through
 * setCheckedNoRefreshUI, which ignores positions that are out of range or disabled; the public
 * changers then call notifyDataSetChanged. Checked state follows positions, not items, so it does
 * not move when the data changes.
 */
package com.lansavik.baseui.adapter;

import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableBaseAdapter extends BaseAdapter implements
		CheckableList {

	public static final int MODE_SINGLE_CHOICE = 1;
	public static final int MODE_MUTLE_CHOICE = 2;

	/**
	 * Multiple choice is the default; any value other than MODE_MUTLE_CHOICE behaves as single
	 * choice in both setCheckedNoRefreshUI and restoreAllChecked.
	 */
	private int mAdapterChoiceMode = MODE_MUTLE_CHOICE;
	private SparseBooleanArray mCheckedMap = new SparseBooleanArray();

	@Override
	public String[] getCheckedStrIds() {
		return null;
	}

	@Override
	public long[] getCheckedIds() {
		return null;
	}

	public void setAdatperChoiceMode(int mode) {
		mAdapterChoiceMode = mode;
	}

	public int getAdapterChoiceMode() {
		return mAdapterChoiceMode;
	}

	public int[] getCheckedPositions() {
		int[] pos = null;
		if (mCheckedMap.size() == 0) {
			pos = new int[0];
		} else {
			// Only an initial capacity, half the map size but at least 10; entries mapped to false
			// are skipped, and keys come out in ascending order.
			int capcatiy = mCheckedMap.size() / 2;
			if (capcatiy < 10) {
				capcatiy = 10;
			}
			List<Integer> posList = new ArrayList<Integer>(capcatiy);
			int checkSize = mCheckedMap.size();
			for (int i = 0; i < checkSize; i++) {
				if (mCheckedMap.valueAt(i)) {
					posList.add(mCheckedMap.keyAt(i));
				}
			}

			pos = new int[posList.size()];
			for (int i = 0; i < pos.length; i++) {
				pos[i] = posList.get(i);
			}
			posList.clear();
		}
		return pos;
	}

	public boolean isPositionAvaliable(int position) {
		if (position > getCount() - 1 || position < 0 || !isEnabled(position)) {
			return false;
		}
		return true;
	}

	@Override
	public void setChecked(int position, boolean b) {
		setCheckedNoRefreshUI(position, b);
		notifyDataSetChanged();
	}

	protected void setCheckedNoRefreshUI(int position, boolean b) {
		if (isPositionAvaliable(position)) {
			if (mAdapterChoiceMode == MODE_MUTLE_CHOICE) {
				mCheckedMap.put(position, b);
			} else {
				// Single choice clears first, so setChecked(5, false) while 2 is checked leaves no
				// position checked.
				mCheckedMap.clear();
				mCheckedMap.put(position, b);
			}
		}
	}

	@Override
	public int getCheckedCount() {
		int count = 0;
		int checkSize = mCheckedMap.size();
		for (int i = 0; i < checkSize; i++) {
			if (mCheckedMap.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean isItemCheck(int position) {
		return mCheckedMap.get(position);
	}

	@Override
	public void toggle(int position) {
		boolean isChecked = isItemCheck(position);
		setChecked(position, !isChecked);
	}

	@Override
	public void restoreAllChecked(boolean b) {
		if (!b) {
			mCheckedMap.clear();
		} else {
			// Checking all only applies in multiple choice; in single choice the map stays as it
			// is but the view is still refreshed.
			if (mAdapterChoiceMode == MODE_MUTLE_CHOICE)
				for (int i = 0; i < getCount(); i++) {
					if (isPositionAvaliable(i)) {
						mCheckedMap.put(i, b);
					}
				}

		}

		notifyDataSetChanged();
	}

	protected void clearChecked() {
		mCheckedMap.clear();
	}

}
