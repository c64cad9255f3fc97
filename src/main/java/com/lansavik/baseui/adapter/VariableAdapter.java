/*
 * Holds a mutable item list for a list view and exposes it through the Variable calls, each of
 * which calls notifyDataSetChanged after changing the list. The inflater is only created when a
 * context is given, and getCount treats a null list as empty.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class VariableAdapter<T> extends BaseAdapter implements Variable<T> {

	protected Context context;
	public List<T> data;
	protected LayoutInflater infl;
	public VariableAdapter(Context context,List<T> data){
		this.context = context;
		this.data = data;
		if (this.context != null) {
			infl = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public Context getContext(){
	    return context;
	}
	@Override
	public int getCount() {
		return null!=data?data.size():0;
	}

	@Override
	public T getItem(int position) {
		return position>=0&&position<data.size()?data.get(position):null;
	}

	@Override
	public void refresh(List<T> l) {
		// The old list is cleared before being replaced, so a caller holding it sees it emptied;
		// the same list, or no list yet, is kept as it is.
		if (data != null && data != l) {
			data.clear();
		}
		// Unlike CheckVariableAdapter, a null or empty argument also replaces the list; a null
		// list then reads as zero items.
		data = l;
		notifyDataSetChanged();
	}

	@Override
	public void append(T t) {
		data.add(t);
		notifyDataSetChanged();
	}

	@Override
	public void append(int index, T t) {
		data.add(index, t);
		notifyDataSetChanged();
	}

	@Override
	public void append(List<T> l) {
		data.addAll(l);
		notifyDataSetChanged();
	}

	@Override
	public T remove(T t) {
		data.remove(t);
		notifyDataSetChanged();
		return t;
	}

	@Override
	public T remove(int position) {
		T result = null;
		// An out-of-range position returns null without changing the list or refreshing the view.
		if(position >= 0 && position < data.size()){
			result = data.get(position);
			data.remove(position);
			notifyDataSetChanged();
		}
		return result;
	}

	@Override
	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Linear scan through getItemId; -1 means no position has that id.
	 */
	public int getPositionById(long id){
		for (int i = 0 ; i < getCount() ; i++) {
			if(getItemId(i) == id){
				return i;
			}
		}
		return -1;
	}
}
