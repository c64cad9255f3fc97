/*
 * Contract for adapters whose backing list can be replaced, extended or shrunk in place.
 */
package com.lansavik.baseui.adapter;

import java.util.List;

public interface Variable<T> {

	public void refresh(List<T> l);

	public void append(T t);

	public void append(int index, T t);

	public void append(List<T> l);

	public T remove(T t);

	public T remove(int position);

	public void removeAll();
}
