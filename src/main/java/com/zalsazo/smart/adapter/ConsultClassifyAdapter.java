/*
 * Shows a RecyclerView list that mixes category title rows and lawyer rows, both taken from one
 * ListItem list. Each item's type picks the row layout in onCreateViewHolder and the bind path in
 * onBindViewHolder, so an item's type must not change between the two calls. Lawyer rows carry
 * their LawUser as a view tag, and the click listeners set from outside read that tag to learn
 * which lawyer was tapped. setData replaces the whole list and redraws every row.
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
import com.lansavik.baseui.helper.ViewHelper;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.model.ListItem;
import com.zalsazo.smart.view.CircleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoPlus;

import java.util.List;

public class ConsultClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mOnImageClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        this.mOnImageClickListener = listener;
    }

    protected Context mContext;
    private List<ListItem> mData;
    private Picasso mPicasso;

    /**
     * One Picasso instance from PicassoPlus is kept per adapter and reused for every avatar load.
     */
    public ConsultClassifyAdapter(Context context) {
        mContext = context;
        mPicasso = PicassoPlus.with(mContext);
    }

    /**
     * The list is kept by reference, so later changes to it show only after another notify call.
     */
    public void setData(List<ListItem> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // type 1 is a category title, anything else a lawyer
        if (viewType == ListItem.TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_consult_classify_catagory, parent, false);
            viewHolder = new CategoryHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_consult_classify_lawyer, parent, false);
            viewHolder = new LawyerHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ListItem.TYPE_TITLE) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            handleCategoryItem(categoryHolder, position);
        } else {
            LawyerHolder viewHolder = (LawyerHolder) holder;
            handleLawyerItem(viewHolder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a position inside the list, since getItem gives null outside it.
        return getItem(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public ListItem getItem(int position) {
        // Any position outside 0..size-1, such as -1 or size, gives null.
        return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    private void handleCategoryItem(CategoryHolder holder, int position) {
        ListItem item = getItem(position);
        // An item whose object is not a String leaves the recycled title text unchanged.
        if (item != null && item.getObject() instanceof String) {
            String name = (String) item.getObject();
            holder.title.setText(name);
        }
    }

    private void handleLawyerItem(LawyerHolder holder, int position) {
        ListItem item = getItem(position);
        if (item != null && item.getObject() instanceof LawUser) {
            LawUser user = (LawUser) item.getObject();

            holder.name.setText(user.getName());
            holder.intro.setText(user.getIntro());
            // The avatar is resized to a 64 dp square, converted to pixels by ViewHelper.
            int size = ViewHelper.dip2px(mContext, 64);
            // The stored picture path always gets Net.HOST in front here, so "a.png" loads
            // Net.HOST + "a.png". The default avatar shows until the load completes.
            mPicasso.load(Net.HOST + user.getPicture())
                    .transform(new CircleTransformation())
                    .placeholder(R.drawable.ic_avatar_default)
                    .resize(size, size)
                    .into(holder.avatar);


            // The row and the avatar are tagged with the same LawUser, so each of the two
            // listeners can tell which lawyer was tapped.
            holder.itemView.setTag(user);
            holder.itemView.setOnClickListener(mOnClickListener);
            holder.avatar.setTag(user);
            holder.avatar.setOnClickListener(mOnImageClickListener);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RecyclerView.ViewHolder holder);
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {

        TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.title);
        }
    }

    /**
     * View references for a lawyer row, looked up once when the holder is created.
     */
    public static class LawyerHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView intro;
        TextView status;
        ImageView avatar;

        public LawyerHolder(View itemView) {
            super(itemView);
            name = ViewFinder.find(itemView, R.id.name);
            intro = ViewFinder.find(itemView, R.id.intro);
            status = ViewFinder.find(itemView, R.id.status);
            avatar = ViewFinder.find(itemView, R.id.avatar);
        }
    }
}
