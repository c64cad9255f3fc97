/*
 * Contract for objects that find their child views from an inflated root view.
 */
package com.lansavik.baseui.adapter;

import android.view.View;

public interface Holder {

	public void initView(View root);
}
