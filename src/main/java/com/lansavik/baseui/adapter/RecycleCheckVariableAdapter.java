/*
 * Adds a per-position checked map to a RecyclerView adapter built on RecycleVariableAdapter.
 * Unlike CheckableBaseAdapter it checks no range or enabled state and has no single-choice mode,
 * and setChecked and toggle let the caller choose whether to refresh only the changed item.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.List;

public abstract class RecycleCheckVariableAdapter<Holder extends RecyclerHolder, T> extends RecycleVariableAdapter<Holder, T> {

	private SparseBooleanArray mCheckedMap;

	public RecycleCheckVariableAdapter(Context context, List<T> data) {
		super(context, data);
		final int checkedMapCap;
		if(data != null){
			final int size = data.size();
			// Initial map capacity is half the list when it has more than 32 items, else 16; 100
			// items give 50.
			checkedMapCap = size > 32 ? size / 2 : 16;
		}else
			checkedMapCap = 16;
		mCheckedMap = new SparseBooleanArray(checkedMapCap);
	}

	public boolean isChecked(final int position){
		return mCheckedMap.get(position);
	}

	public void setChecked(final int position, final boolean checked, final boolean refreshUI) {
		mCheckedMap.put(position, checked);
		if (refreshUI) {
			notifyItemChanged(position);
		}
	}

	public int getCheckedCount() {
		final int size = mCheckedMap.size();
		int count = 0;
		if (size <= 0)
			return count;
		for (int i = 0; i < size; i++) {
			if (mCheckedMap.valueAt(i)) {
				count++;
            }
		}
		return count;
	}

	public int[] getCheckedPositions() {
		final int size = mCheckedMap.size();
		int[] poses;
		if(size <= 0){
			poses = new int[0];
		}else{
			// Starts at 16 slots, doubles when full, then trims to the count; 20 checked positions
			// grow it to 32 and trim it to 20, in ascending order.
			poses = new int[16];
			int count = 0;
			for (int i = 0; i < size; i++) {
				if(mCheckedMap.valueAt(i)){
					if(poses.length == count){
						int[] big = new int[poses.length << 1];
						System.arraycopy(poses, 0, big, 0, poses.length);
						poses = big;
					}
					poses[count] = mCheckedMap.keyAt(i);
					count++;
				}
			}
			if(count == 0){
				poses = new int[0];
			}else if(poses.length > count){
				int[] trimed = new int[count];
				System.arraycopy(poses, 0, trimed, 0, count);
				poses = trimed;
			}
		}
		return poses;
	}

    public void toggle(int position, boolean refreshUI){
        setChecked(position, !isChecked(position), refreshUI);
    }

	public void restoreAllChecked(boolean checkedAll) {
		if(!checkedAll)
			mCheckedMap.clear();
		else{
			// Marks every position from 0 to getItemCount()-1 as checked, then refreshes the whole
			// list.
			final int count = getItemCount();
			for (int i = 0; i < count; i++) {
				mCheckedMap.put(i, true);
			}
		}
		notifyDataSetChanged();
	}
}
