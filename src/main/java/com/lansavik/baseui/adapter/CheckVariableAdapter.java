/*
 * Keeps a mutable item list for a list view and adds the checked-state tracking of
 * CheckableBaseAdapter on top. Each change to the list through refresh, append or remove calls
 * notifyDataSetChanged so the view rebinds, while subclasses build the item views with the
 * inflater.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

public abstract class CheckVariableAdapter<T> extends CheckableBaseAdapter implements Variable<T> {

	protected Context context;
	protected List<T> data;
	protected LayoutInflater inflater;

	public CheckVariableAdapter(Context context,List<T> data){
		this.context = context;
		this.data = data;
		// The inflater is looked up once here, so context must not be null.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public void refresh(List<T> o) {
		// The old list is cleared unless it is the same object; a null or empty argument then
		// leaves that emptied list in place rather than replacing it, so refresh(emptyList) keeps
		// data non-null with size 0.
		if( data != null && data != o){
			data.clear();
		}

		if (o != null && !o.isEmpty()) {
			data = o;
		}
		notifyDataSetChanged();
	}

	@Override
	public void append(T t) {
		data.add(t);
		notifyDataSetChanged();
	}

	@Override
	public void append(int index,T t) {
		data.add(index,t);
		notifyDataSetChanged();
	}

	@Override
	public void append(List<T> l) {
		data.addAll(l);
		notifyDataSetChanged();
	}

	/**
	 * Returns the argument whether or not it was in the list.
	 */
	public T remove(T t) {
		data.remove(t);
		notifyDataSetChanged();
		return t;
	}

	public T remove(int p) {
		T t = data.get(p);

		data.remove(p);
		notifyDataSetChanged();
		return t;
	}

	@Override
	public void removeAll() {
		if (null != data) {
			data.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan comparing getItemId at each position; -1 means no position has that id.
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
