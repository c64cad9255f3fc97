/*
 * Lists CmsCatalog entries for a popup in a RecyclerView. The hasSub flag, fixed at construction,
 * picks one of two row layouts for every row. In either layout an arrow shows only for a catalog
 * whose sub-catalog list is not empty. Taps go to one shared View.OnClickListener, which finds the
 * tapped catalog in the row's tag.
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.helper.ViewFinder;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsCatalog;

import java.util.List;

public class PopListAdapter extends RecyclerView.Adapter<PopListAdapter.PopListHolder> {

    private List<CmsCatalog> mData;

    private boolean hasSub;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private View.OnClickListener mOnClickListener;

    private Context mContext;

    public PopListAdapter(Context context, boolean hasSub) {
        mContext = context;
        // hasSub cannot change later, since no setter exists and holders already made keep their
        // layout.
        this.hasSub = hasSub;
    }

    /**
     * 刷新并显示数据
     *
     * @param list List<CmsCatalog>
     */
    public void refresh(List<CmsCatalog> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public PopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        PopListHolder holder;
        // Both layouts must contain the textView and imageView ids, because PopListHolder looks up
        // both.
        if (hasSub) {
            view = inflater.inflate(R.layout.item_pop_list, parent, false);
            holder = new PopListHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_pop_list_x, parent, false);
            holder = new PopListHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PopListHolder holder, int position) {
        final CmsCatalog item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getName());
            // A null or empty sub-catalog list hides the arrow with GONE, so it takes no space.
            if (item.getSubCatalogList() != null && !item.getSubCatalogList().isEmpty()) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            // The listener and the tag are set on every bind, so a recycled row reports its
            // current catalog.
            holder.itemView.setOnClickListener(mOnClickListener);
            holder.itemView.setTag(item);
        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public CmsCatalog getItem(int position) {
        // An out-of-range position, or a list not yet set, gives null.
        return (position >= 0 && position < getItemCount()) ? mData.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RecyclerView.ViewHolder holder);
    }

    public static class PopListHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView arrow;

        /**
         * Holds the title and arrow views, looked up once per holder.
         */
        public PopListHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.textView);
            arrow = ViewFinder.find(itemView, R.id.imageView);
        }
    }
}
