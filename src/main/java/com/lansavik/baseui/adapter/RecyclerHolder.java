/*
 * RecyclerView view holder that also exposes its item view as the public rootView field.
 */
package com.lansavik.baseui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerHolder extends RecyclerView.ViewHolder {

	public View rootView;

	public RecyclerHolder(View itemView) {
		super(itemView);
		this.rootView = itemView;
	}

}
