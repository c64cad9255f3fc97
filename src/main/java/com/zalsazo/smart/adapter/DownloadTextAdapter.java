/*
 * Shows article titles in a RecyclerView, each row with a download button. The list and getItem
 * come from RecycleVariableAdapter. Each bind wires the row tap to onChecked and the button tap to
 * onDownload of the single listener, passing the row's CmsArticle.
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.baseui.adapter.RecycleVariableAdapter;
import com.lansavik.baseui.adapter.RecyclerHolder;
import com.lansavik.baseui.helper.ViewFinder;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsArticle;

import java.util.List;

public class DownloadTextAdapter extends RecycleVariableAdapter<RecyclerHolder, CmsArticle> {

    private OnClickListener mOnClickListener;

    public DownloadTextAdapter(Context context, List<CmsArticle> data) {
        super(context, data);
    }

    /**
     * Must be called before any row is tapped, since the click handlers call the listener without
     * a null check.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_text, parent, false);
        return new DownloadTextHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        DownloadTextHolder viewHolder = (DownloadTextHolder) holder;
        // A null item leaves the recycled row's title and click handlers as they were.
        final CmsArticle item = getItem(position);
        if (item != null) {
            viewHolder.title.setText(item.getTitle());

            // Each handler captures the item, so a tap reports the article from this row's latest
            // bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     mOnClickListener.onChecked(item);
                }
            });

            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onDownload(item);
                }
            });
        }
    }

    public interface OnClickListener {
        void onChecked(CmsArticle item);

        void onDownload(CmsArticle item);
    }

    /**
     * View references for one row, looked up once per holder.
     */
    public static class DownloadTextHolder extends RecyclerHolder {

        TextView title;
        Button download;

        public DownloadTextHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.textView);
            download = ViewFinder.find(itemView, R.id.download);
        }

    }
}
