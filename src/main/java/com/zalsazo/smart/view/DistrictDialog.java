/*
 * Shows a fixed-size dialog listing branches fetched from the server as soon as the dialog is
 * constructed. A loading-state wrapper owns the RecyclerView and shows a progress view while the
 * request runs. It then either hands the list to the adapter or switches to an error state on
 * failure or an empty list. Callers attach an item listener, and each show calls restore on the
 * adapter without sending a new request.
 */
package com.zalsazo.smart.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.baseui.helper.ViewHelper;
import com.lansavik.general.base.http.line.LineResultHandler;
import com.lansavik.general.base.http.line.RespResult;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.DistrictAdapter;
import com.zalsazo.smart.http.UserCenterHelper;
import com.zalsazo.smart.model.SysBranch;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class DistrictDialog extends Dialog {

    private View contentView;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private ImageView mClose;

    private DistrictAdapter mDistrictAdapter;
    private SimpleViewWithLoadingState mLoading;

    public DistrictDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public DistrictDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    /**
     * This constructor skips initView, so the views and adapter stay null; the null checks in
     * setOnItemClickListener and show allow for that.
     */
    public DistrictDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_district_dialog);

        mLoading = findViewById(R.id.loading);
        mLoading.setLoadingView(LayoutInflater.from(mContext).inflate(R.layout.dialog_progress,null));
        mLoading.setErrorText("连接服务器异常");

        // The RecyclerView is the wrapper's data view and is not looked up by id.
        mRecyclerView = ((RecyclerView) mLoading.getDataView());

        mTitle = findViewById(R.id.title);

        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView.setLayoutManager(new WrapLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST));

        mDistrictAdapter = new DistrictAdapter(mContext);
        mRecyclerView.setAdapter(mDistrictAdapter);

        // The request is sent once per dialog instance, at construction, not on each show.
        mLoading.startLoading();
        UserCenterHelper.getInstance(mContext).getBranch(new LineResultHandler() {
            @Override
            public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult response) {
                mLoading.stopLoading();

                // A null response stops the progress without filling the list or showing the
                // error.
                if (response != null) {
                    // getResult is cast unchecked, so the list is expected to hold SysBranch
                    // items.
                    List<SysBranch> result = (List<SysBranch>) response.getResult();
                    fillData(result);
                }
            }

            @Override
            public void onRequestFailure(int requestCode, int statusCode, Header[] headers, RespResult response, Throwable throwable) {
                mLoading.stopLoading();
                mLoading.error();
            }
        });

        Window win = getWindow();
        // 16 dp of horizontal padding on the decor view keeps the full-width window off the screen
        // edges; the height is fixed at 480 dp whatever the list length.
        int p = ViewHelper.dip2px(mContext, 16);
        win.getDecorView().setPadding(p, 0, p, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewHelper.dip2px(mContext, 480);
        win.setAttributes(lp);
        // Touches outside the window do not dismiss it, while the close button does.
        setCanceledOnTouchOutside(false);

    }

    private void fillData(List<SysBranch> result) {
        // An empty list is treated like a failed request and shows the error text.
        if (result == null || result.isEmpty()) {
            mLoading.error();
        } else {
            mDistrictAdapter.setData(result);
        }
    }

    public void setOnItemClickListener(DistrictAdapter.OnItemClickListener listener) {
        if (mDistrictAdapter != null) {
            mDistrictAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public void show() {
        // restore runs before every showing, including re-shows of the same instance whose data
        // was loaded earlier.
        if (mDistrictAdapter != null) {
            mDistrictAdapter.restore();
        }
        super.show();
    }

}
