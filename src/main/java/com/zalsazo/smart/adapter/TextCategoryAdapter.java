/*
 * Lists CmsCatalog entries as text rows, each showing the catalog name with its arrow image made
 * visible. Every row is inflated from one layout as a TextCategoryHolder, and a tap on any row
 * goes to the single listener set through setOnClickListener, which can read the catalog back from
 * the row's tag.
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.RecycleVariableAdapter;
import com.lansavik.baseui.adapter.RecyclerHolder;
import com.lansavik.baseui.helper.ViewFinder;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsCatalog;

import java.util.List;

public class TextCategoryAdapter extends
        RecycleVariableAdapter<RecyclerHolder, CmsCatalog> {
    private View.OnClickListener mOnClickListener;

    public TextCategoryAdapter(Context context, List<CmsCatalog> data) {
        super(context, data);
    }

    /**
     * The listener is attached at bind time, so rows already on screen keep the previous one until
     * they are rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_category, parent, false);
        return new TextCategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a TextCategoryHolder.
        TextCategoryHolder hold = (TextCategoryHolder) holder;
        CmsCatalog item = getItem(position);
        // When getItem returns null, nothing is set, and the row keeps whatever it showed when it
        // was last bound.
        if (item != null) {
            hold.title.setText(item.getName());
            hold.arrow.setVisibility(View.VISIBLE);
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }


    public static class TextCategoryHolder extends RecyclerHolder {
        TextView title;
        ImageView arrow;

        public TextCategoryHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.textView);
            arrow = ViewFinder.find(itemView, R.id.imageView);
        }
    }
}
