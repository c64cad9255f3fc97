/*
 * Drills down through a tree of SysBranch entries shown as a flat RecyclerView list. setData
 * stores the root list both as mOriginal and as the shown mData. Tapping an entry with children
 * swaps mData for those children, and tapping a leaf hands it to the OnItemClickListener. restore
 * jumps straight back to the root, since no intermediate levels are kept. For a root of [A with
 * children B and C, D], tapping A shows [B, C], tapping B reports B, and restore shows [A, D].
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.RecyclerHolder;
import com.lansavik.baseui.helper.ViewFinder;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.SysBranch;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictHolder> {

    private List<SysBranch> mData;
    private List<SysBranch> mOriginal;

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    private OnItemClickListener mClickListener;

    private Context mContext;

    public DistrictAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SysBranch> list) {
        mOriginal = list;
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the shown level; mOriginal stays the root for restore.
     */
    public void refreshData(List<SysBranch> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void restore() {
        mData = mOriginal;
        notifyDataSetChanged();
    }

    @Override
    public DistrictHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_category, parent, false);
        return new DistrictHolder(view);
    }

    @Override
    public void onBindViewHolder(DistrictHolder holder, int position) {
        final SysBranch item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getName());
            // The arrow is hidden on every row, leaves and branches alike.
            holder.arrow.setVisibility(View.GONE);
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SysBranch> list = item.getChildren();
                    // A null or empty child list marks a leaf.
                    if (list != null && !list.isEmpty()) {
                        refreshData(list);
                    } else {
                        // With no listener set, a tap on a leaf does nothing.
                        if (mClickListener != null) {
                            mClickListener.onClick(item);
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public SysBranch getItem(int position) {
        // The bounds check goes through getItemCount, so a null list gives null rather than an
        // exception.
        return position >= 0 && position < getItemCount() ? mData.get(position) : null;
    }

    public interface OnItemClickListener {
        void onClick(SysBranch item);
    }

    public static class DistrictHolder extends RecyclerHolder {

        TextView title;
        ImageView arrow;

        public DistrictHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.textView);
            arrow = ViewFinder.find(itemView, R.id.imageView);
        }

    }
}
