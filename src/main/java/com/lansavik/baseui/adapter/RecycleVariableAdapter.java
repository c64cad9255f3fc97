/*
 * Keeps a list of items for a RecyclerView and exposes the Variable operations for replacing,
 * adding and removing them. Every change goes straight to the data list and then calls
 * notifyDataSetChanged, so the whole list is rebound each time. Subclasses supply the holders and
 * binding.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The RecyclerView counterpart of {@link VariableAdapter}.
 */
public abstract class RecycleVariableAdapter<Holder extends RecyclerHolder, T> extends RecyclerView.Adapter<Holder> implements Variable<T> {

	protected Context context;
	/**
	 * Public and reassigned by refresh, so the list is the caller's own object and changes made to
	 * it elsewhere show after the next notify.
	 */
	public List<T> data;

	public RecycleVariableAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return null != data ? data.size() : 0;
	}

	public T getItem(int position) {
		// Positions outside 0..count-1 give null instead of throwing; remove(int) relies on this.
		return position >= 0 && position < getItemCount() ? data.get(position) : null;
	}

	@Override
	public void refresh(List<T> l) {
		// Keeps the given reference as it is, so null here makes the adapter empty.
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
		// An out-of-range position returns null and leaves the list and the view unchanged.
		T result = getItem(position);
		if (result != null) {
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
}
