/*
 * Supplies the public news list to the shared information screen: it pages through public news ten
 * items at a time, adds vertical spacing around each row, and turns on images and the banner.
 */
package com.zalsazo.smart.ui.fragment;

import android.graphics.Rect;

import com.lansavik.baseui.adapter.SpacesItemDecoration;
import com.zalsazo.smart.http.HttpHelper;

public class PublicLawFragment extends InformationBaseFragment {

    @Override
    protected void loadDataList(boolean clear) {
        // A clearing reload restarts from page 1; otherwise the pager's current page is requested.
        if (clear) {
            mPager.setCurrent(1);
        }

        HttpHelper.getInstance(getActivity()).getPublicNews(mPager.getCurrent(), 10, getResultHandler());
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        Rect space = new Rect(0, 4, 0, 4);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(space));
    }

    @Override
    protected void initStatementLayout() {

    }

    @Override
    protected boolean isImageVisible() {
        return true;
    }

    @Override
    protected boolean hasBanner() {
        return true;
    }
}
