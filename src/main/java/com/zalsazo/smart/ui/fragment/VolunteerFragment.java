/*
 * Feeds the information screen with articles of the fixed alias "zyzfw", ten per page, showing
 * images but no banner; a clearing reload resets the pager to page 1.
 */
package com.zalsazo.smart.ui.fragment;

import com.zalsazo.smart.http.HttpHelper;

public class VolunteerFragment extends InformationBaseFragment {

    @Override
    protected void loadDataList(boolean clear) {
        if (clear) {
            mPager.setCurrent(1);
        }

        HttpHelper.getInstance(getActivity()).getPublicArticles("zyzfw", mPager.getCurrent(),
                10, getResultHandler());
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
        return false;
    }
}
