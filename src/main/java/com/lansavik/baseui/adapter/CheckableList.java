/*
 * Contract for adapters that keep a per-position checked state and report checked positions or
 * ids.
 */
package com.lansavik.baseui.adapter;

public interface CheckableList {
	String[] getCheckedStrIds();

	long[] getCheckedIds();

	void setChecked(int position, boolean isChecked);

	int getCheckedCount();

	boolean isItemCheck(int position);

	void toggle(int position);

	void restoreAllChecked(boolean checkedAll);
}
