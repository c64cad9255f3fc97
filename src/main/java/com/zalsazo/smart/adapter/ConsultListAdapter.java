/*
 * Lists chat conversations in a RecyclerView, one row per EMConversation. Each bind looks up the
 * local LawUser whose key is the conversation's user name to get the display name and avatar. The
 * unread count and the latest message with its time come from the conversation itself. The
 * LawUser, or null when none is stored, becomes the row's tag, which the click listener set from
 * outside reads.
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.DateUtils;
import com.lansavik.baseui.helper.ViewFinder;
import com.lansavik.baseui.helper.ViewHelper;
import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.R;
import com.zalsazo.smart.db.SmartDatabaseHelper;
import com.zalsazo.smart.http.Net;
import com.zalsazo.smart.model.LawUser;
import com.zalsazo.smart.view.CircleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoPlus;

import java.util.Date;
import java.util.List;

public class ConsultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
    private List<EMConversation> mData;
    private Picasso mPicasso;

    public ConsultListAdapter(Context context) {
        mContext = context;
        mPicasso = PicassoPlus.with(mContext);
    }

    /**
     * Keeps the caller's list by reference; changes to it show only after another notify call.
     */
    public void setData(List<EMConversation> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.item_consult_list, parent, false);
        return new LawyerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LawyerHolder viewHolder = (LawyerHolder) holder;
        handleLawyerItem(viewHolder, position);
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public EMConversation getItem(int position) {
        // Returns null outside 0..size-1. mData must already be set, because it is read directly.
        return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    private void handleLawyerItem(LawyerHolder holder, int position) {
        EMConversation conversation = getItem(position);
        if (conversation != null) {
            Logger.get().e(conversation.getUserName());
            // A database query runs on every bind, so scrolling repeats the lookup for each row
            // shown.
            LawUser user = SmartDatabaseHelper.queryLawUser(mContext, conversation.getUserName());
            // With no local record, the row shows the chat user name and the default avatar.
            if (user != null) {
                // The avatar is resized to a 64 dp square, converted to pixels by ViewHelper.
                int size = ViewHelper.dip2px(mContext, 64);
                holder.name.setText(user.getName());
                String picture = user.getPicture();
                // Absolute URLs pass through unchanged. Relative paths get the server prefix. A
                // null picture loads only the placeholder.
                picture = picture == null || picture.startsWith("http") ? picture : Net.HOST + picture;
                Logger.get().e(user.getPicture() + "\n" + picture);
                mPicasso.load(picture)
                        .transform(new CircleTransformation())
                        .placeholder(R.drawable.ic_avatar_default)
                        .resize(size, size)
                        .into(holder.avatar);
            } else {
                holder.name.setText(conversation.getUserName());
                // Cancelling first stops an earlier load for this recycled row from replacing the
                // default avatar after it is set.
                mPicasso.cancelRequest(holder.avatar);
                holder.avatar.setImageResource(R.drawable.ic_avatar_default);
            }


            // At zero the unread badge is INVISIBLE rather than GONE, so it keeps its space and
            // the row layout does not shift.
            int count = conversation.getUnreadMsgCount();
            if (count > 0) {
                holder.count.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.count.setVisibility(View.VISIBLE);
            } else {
                holder.count.setVisibility(View.INVISIBLE);
            }

            // Empty conversations show no message and time.
            if (conversation.getMsgCount() != 0) {
                // show the content of latest message
                EMMessage lastMessage = conversation.getLastMessage();
                // The digest goes through EaseSmileUtils, which returns styled text, so the buffer
                // type is SPANNABLE.
                holder.message.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage,  mContext)), TextView.BufferType.SPANNABLE);
                // The message time is read as milliseconds, as the Date constructor requires.
                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            } else {
                holder.message.setText("");
                holder.time.setText("");
            }


            // The tag is null when no local LawUser exists, so the click listener must allow a
            // null tag.
            holder.itemView.setTag(user);
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, RecyclerView.ViewHolder holder);
    }


    /**
     * View references for one conversation row, looked up once per holder.
     */
    public static class LawyerHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView message;
        TextView time;
        TextView count;
        ImageView avatar;

        public LawyerHolder(View itemView) {
            super(itemView);
            name = ViewFinder.find(itemView, R.id.name);
            time = ViewFinder.find(itemView, R.id.time);
            message = ViewFinder.find(itemView, R.id.message);
            count = ViewFinder.find(itemView, R.id.count);
            avatar = ViewFinder.find(itemView, R.id.avatar);
        }
    }
}
