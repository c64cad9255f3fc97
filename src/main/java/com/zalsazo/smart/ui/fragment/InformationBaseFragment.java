/*
 * Base for paged article lists with an optional banner slider, pull-to-refresh and load-more;
 * subclasses supply the request, the statement header, and whether banner and images appear.
 * mPager holds the current page: a refresh resets it, and load-more advances it only while hasNext
 * allows. onRequestSuccess fills the banner and replaces the list on page 1, appends on later
 * pages, and decides from the reply's page count whether paging goes on; onRequestFailure steps a
 * load-more page back. Requests survive the view and are cancelled only in onDestroy.
 */
package com.zalsazo.smart.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.app.MajorFragment;
import com.lansavik.baseui.app.SuperToast;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.PublicNewsAdapter;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.model.Pager;
import com.zalsazo.smart.model.PublicLaw;
import com.zalsazo.smart.ui.activity.NewsDetailActivity;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public abstract class InformationBaseFragment extends MajorFragment {

    protected SimpleViewWithLoadingState mLoading;
    protected UltimateRecyclerView mRecyclerView;
    protected Pager mPager=new Pager();
    /**
     * Set to the current time whenever page 1 comes back; this class writes it but never reads it.
     */
    protected long mLastUpdateTime=0;

    protected PublicNewsAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_public_main;
    }

    @Override
    protected void initLayout() {
        initStatementLayout();
        initRecyclerView();
    }

    @Override
    public void onFirstCreated(@Nullable Bundle savedInstanceState) {
        super.onFirstCreated(savedInstanceState);
        mLoading.startLoading();
        // true marks a fresh load, so the reply replaces the list instead of appending.
        loadDataList(true);
    }

    protected void initRecyclerView(){
        mLoading = findView(R.id.loading);

        mRecyclerView = (UltimateRecyclerView) mLoading.getDataView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // isImageVisible() and hasBanner() are read here, while the layout is built, so a subclass
        // must answer them without relying on state set later.
        mAdapter=new PublicNewsAdapter(getActivity(),isImageVisible(),hasBanner());


        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmsArticle article= (CmsArticle) v.getTag();
                if (article!=null){
                    NewsDetailActivity.start(getActivity(),article);
                }
            }
        });
        mAdapter.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                // Banner slides carry their article in their bundle under
                // PublicNewsAdapter.EXTRA_SLIDE_BANNER instead of in a view tag.
                CmsArticle article= (CmsArticle) slider.getBundle().getSerializable(PublicNewsAdapter.EXTRA_SLIDE_BANNER);
                NewsDetailActivity.start(getActivity(),article);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemscount, int maxLastVisiblePosition) {
                // The page is advanced before the request, so the reply sees a page above 1 and
                // appends; if the request fails, onRequestFailure undoes the advance.
                if (mPager.hasNext()){
                    mPager.nextPage();
                    loadDataList(false);
                }else {
                    SuperToast.showToast(getActivity(), getString(R.string.global_no_more_data));
                }
            }
        });

        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts paging again from the first page and replaces the list.
                mPager.reset();
                loadDataList(true);
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        mLoading.stopLoading();
        mRecyclerView.setRefreshing(false);

        // Page 1 is where the timestamp, the banner and the list replacement all happen.
        if (mPager.getCurrent()==1){
            mLastUpdateTime=System.currentTimeMillis();
        }

        if (result!=null && result.getResult()!=null){
             // For example, page 2 of a reply with page count 3 turns load-more on again, while
             // page 3 of 3 ends paging.
             PublicLaw publicLaw= (PublicLaw) result.getResult();
            if (mPager.getCurrent()==1){
                fillSlider(publicLaw.getTopList());
                fillRecyclerView(publicLaw.getNormalList(),true);
            }else {
                fillRecyclerView(publicLaw.getNormalList(), false);
            }
            // Load-more is enabled only while the current page is short of the last one; a page
            // count of zero also ends paging.
            if (mPager.getCurrent()>=publicLaw.getPageCount()){
                mPager.setNoMore();
            }else {
                mRecyclerView.enableLoadmore();
            }
        }else {
            // A missing result shows the empty state and ends paging, whatever page was asked for.
            mLoading.empty();
            mPager.setNoMore();
        }
    }

    protected void fillSlider(List<CmsArticle> articles){
        if (articles!=null && mAdapter!=null){
            mAdapter.setBannerNews(articles);
        }
    }

    protected void fillRecyclerView(List<CmsArticle> articles,boolean isRefresh){
        if (isRefresh){
            // An empty refresh shows the empty state and leaves the adapter's old rows in place;
            // an empty later page just appends nothing.
            if (articles.isEmpty()){
                mLoading.empty();
            }else {
                mAdapter.refresh(articles);
            }
        }else {
            mAdapter.append(articles);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are cancelled here rather than with the view, matching
        // isCancelLineRequestOnDestroyView returning false.
        getResultHandler().cancel();
    }

    @Override
    public boolean isCancelLineRequestOnDestroyView() {
        // false keeps a running request alive when only the view is destroyed.
        return false;
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult result, Throwable error) {
        super.onRequestFailure(requestCode, statusCode, headers, result, error);
        // A failed load-more goes back to the page it left, so the next try asks for it again.
        if (mPager.getCurrent() > 1) {
            mPager.setCurrent(mPager.getCurrent() - 1);
        }
        mRecyclerView.setRefreshing(false);
        mLoading.stopLoading();
        // Refresh spinner and loading indicator are both stopped so that only the error view
        // shows.
        mLoading.error();
    }

    /**
     * Called with true on first creation and after a refresh has reset the pager, and with false
     * after load-more has moved the pager to the next page.
     */
    protected abstract void loadDataList(boolean isRefresh);
    protected abstract void initStatementLayout();
    protected abstract boolean hasBanner();
    protected abstract boolean isImageVisible();
}
