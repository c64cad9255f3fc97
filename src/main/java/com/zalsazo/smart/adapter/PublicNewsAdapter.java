/*
 * Shows a list of CmsArticle rows in a RecyclerView, optionally preceded by one header row at
 * position 0 that holds an image slider of banner articles. When the banner is on, adapter
 * positions are shifted by one relative to mData, and getItemViewType, getItemCount, getItem and
 * onBindViewHolder all apply the same position-0 test so they agree on which row is the header.
 * Article data arrives through refresh or append, and banner data arrives separately through
 * setBannerNews, so the header can be bound before its news exists. Row taps go to one shared
 * listener that reads the article from the row view's tag, and slide taps go to the slider
 * listener.
 */
package com.zalsazo.smart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.lansavik.baseui.helper.ViewFinder;
import com.lansavik.baseui.helper.ViewHelper;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsArticle;
import com.zalsazo.smart.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoPlus;

import java.util.List;

public class PublicNewsAdapter extends RecyclerView.Adapter<PublicNewsAdapter.PublicNewsHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Bundle key under which each slide carries its CmsArticle, so the slider click listener can
     * get the article back from the slide.
     */
    public static final String EXTRA_SLIDE_BANNER = "banner";
    public static final int BANNER_POSITION = 0;
    private Context mContext;
    private Picasso mPicasso;
    private List<CmsArticle> mData;
    /**
     * When false, rows become text-only: the image is hidden, padding is added, and date2 is shown
     * in place of date.
     */
    private boolean mImageVisible = true;
    private boolean mHasBanner = true;

    private View.OnClickListener mOnItemClickListener;
    private BaseSliderView.OnSliderClickListener mOnSliderClickListener;

    private int width;

    public PublicNewsAdapter(Context context, boolean imageVisible, boolean hasBanner) {
        this.mContext = context;
        // Obtained once here and reused for every row's image load.
        this.mPicasso = PicassoPlus.with(context);
        this.mImageVisible = imageVisible;
        this.mHasBanner = hasBanner;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = ViewHelper.px2dip(mContext,display.getWidth()) - 48 - 96;
    }

    /**
     * Slides take the listener when the header is bound, so slides built earlier keep the previous
     * listener until row 0 rebinds.
     */
    public void setOnSliderClickListener(@NonNull BaseSliderView.OnSliderClickListener
                                                 onSliderClickListener) {
        this.mOnSliderClickListener = onSliderClickListener;
    }

    /**
     * Replaces the list reference and redraws every row; passing null makes getItemCount return 0,
     * which hides the banner row as well.
     */
    public void refresh(List<CmsArticle> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list given to refresh, so refresh must first have been called with a non-null,
     * modifiable list.
     */
    public void append(List<CmsArticle> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private List<CmsArticle> mBannerNews;
    /**
     * Only row 0 is redrawn, which is the header when the banner is on; the rebind builds the
     * slides and restores the header height.
     */
    public void setBannerNews(@NonNull List<CmsArticle> bannerNews) {
        this.mBannerNews = bannerNews;
        notifyItemChanged(0);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public PublicNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Both view types share PublicNewsHolder, and the banner layout's root must be a
        // SliderLayout because onBindViewHolder casts itemView to it.
        if (viewType == VIEW_TYPE_HEADER && mHasBanner) {
            view = inflater.inflate(R.layout.item_top_banner, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_list_public, parent, false);
        }
        return new  PublicNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(PublicNewsHolder holder, int position) {
        if (position == BANNER_POSITION && mHasBanner) {
            SliderLayout sliderView = (SliderLayout) holder.itemView;
            // Clearing first keeps repeated binds of the header from stacking duplicate slides.
            sliderView.removeAllSliders();
            if (mBannerNews != null) {
                // A header collapsed before the news came gets its height back.
                holder.itemView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.banner_height);
                for (CmsArticle item : mBannerNews) {
                    TextSliderView sliderImage = new TextSliderView(mContext);
                    sliderImage.description(item.getTitle()).image(item.getLogo()).bundle(new Bundle()).setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(mOnSliderClickListener);
                    sliderView.addSlider(sliderImage);
                    // Each slide carries its own article under EXTRA_SLIDE_BANNER for the slider
                    // click listener to read.
                    sliderImage.getBundle().putSerializable(EXTRA_SLIDE_BANNER, item);
                }
            } else {
                // With no banner news yet, the header is collapsed to zero height until a bind with
                // news.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                param.height = 0;
                holder.itemView.setLayoutParams(param);
            }
            sliderView.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            sliderView.getPagerIndicator().setDefaultIndicatorColor(mContext.getResources().getColor(R.color.colorPrimary), Color.WHITE);
            sliderView.setDuration(8000L);
        } else {
            CmsArticle item = getItem(position);
            if (item != null) {
                holder.title.setText(item.getShortTitle());
                // Only the hidden-image case changes the layout; an empty summary on its own
                // leaves the row unchanged.
                if(TextUtils.isEmpty(item.getSummary())||!mImageVisible){
                    if(!mImageVisible){
                        holder.itemView.setPadding(0,40,0,40);
                        holder.date.setVisibility(View.GONE);
                        holder.date2.setVisibility(View.VISIBLE);
                    }
                }
                if (mImageVisible) {
                    mPicasso.load(item.getLogo())
                            .placeholder(R.drawable.ic_loading_defaul).into(holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                // Both date views get the same text, and visibility decides which one the user
                // sees.
                holder.date.setText(Util.formatDate(item.getPublishDate(), "yyyy-MM-dd"));
                holder.date2.setText(Util.formatDate(item.getPublishDate(), "yyyy-MM-dd"));
                // The shared listener receives the tapped view, so the article is stored as its
                // tag for the listener to read back.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(mOnItemClickListener);
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // With the banner on, position 0 is VIEW_TYPE_HEADER and every other position is
        // VIEW_TYPE_ITEM; with it off, all positions are items.
        return (position == BANNER_POSITION && mHasBanner)
                ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Without data the banner row is not shown either
        if (mData == null) {
            return 0;
        }
        int count = mData.size();
        // The extra row is the header, so 5 articles with the banner on give 6 rows.
        return mHasBanner ? count + 1 : count;
    }

    /**
     * Maps an adapter position to a list index and returns null for the header or an out-of-range
     * position. With the banner on and 3 articles the count is 4: position 1 gives mData.get(0),
     * position 3 gives mData.get(2), and positions 0 and 4 give null.
     */
    public CmsArticle getItem(int position) {
        if (mHasBanner) {
            return (position > BANNER_POSITION && position < getItemCount())
                    ? mData.get(position - 1) : null;
        } else {
            return (position >= 0 && position < getItemCount())
                    ? mData.get(position) : null;
        }
    }

    /**
     * Holds the views of one article row; the same class also wraps the banner header, whose
     * binding uses only itemView.
     */
    public static class PublicNewsHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView content;
        TextView date;
        TextView date2;

        public PublicNewsHolder(View itemView) {
            super(itemView);
            title = ViewFinder.find(itemView, R.id.title);
            image = ViewFinder.find(itemView, R.id.imageView);
            content = ViewFinder.find(itemView, R.id.content);
            date = ViewFinder.find(itemView, R.id.date);
            date2 = ViewFinder.find(itemView,R.id.date2);
        }
    }

    /**
     * Gives the child with id layout equal top and bottom margins; that child's parent must be a
     * RelativeLayout for the cast to hold.
     */
    private void reCalculateMargin(View view,int margin){
        View layout = view.findViewById(R.id.layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        layout.setLayoutParams(layoutParams);
    }
}
