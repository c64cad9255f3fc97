/*
 * Lists the articles of one catalog, fetching ten per page by the catalog's alias. The catalog
 * arrives in the fragment arguments under the key "alias", as PopupWindowHelper passes it.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;

import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.model.CmsCatalog;

public class SubNewsFragment extends InformationBaseFragment {
    private CmsCatalog mCmsCatalog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCmsCatalog = (CmsCatalog) bundle.getSerializable("alias");
        }
    }

    @Override
    protected void loadDataList(boolean clear) {
        if (clear) {
            mPager.setCurrent(1);
        }
        // Without a catalog argument, no request is made.
        if (mCmsCatalog != null) {
            HttpHelper.getInstance(getActivity()).getPublicArticles(mCmsCatalog.getAlias(), mPager.getCurrent(),
                    10, getResultHandler());
        }
    }

    @Override
    protected void initStatementLayout() {
    }

    @Override
    protected boolean isImageVisible() {
        // Images are hidden only for the three aliases in the list that PopupWindowHelper builds
        // for position 2.
        return !mCmsCatalog.getAlias().equals("xzxs")
                && !mCmsCatalog.getAlias().equals("jtfw")
                && !mCmsCatalog.getAlias().equals("ssld");
    }

    @Override
    protected boolean hasBanner() {
        return false;
    }
}
