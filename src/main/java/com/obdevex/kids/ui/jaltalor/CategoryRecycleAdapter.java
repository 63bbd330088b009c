/*
 * Turns a list of news items into rows for a load-more recycler, overriding the base adapter's
 * size, create and bind hooks. Each row inflates one view that holds three alternative containers:
 * a text or three-picture block, a single-image block and a big-image block. Binding shows exactly
 * one of them based on the item's image count and show type. Clicks on the shown container pass
 * the item to the listener set through setOnItemClickListener.
 */
package com.obdevex.kids.ui.jaltalor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.ui.jaltalor.bean.BannerItem;
import com.obdevex.kids.ui.jaltalor.bean.NewsItem;
import com.obdevex.kids.ui.jaltalor.view.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * RecycelView的适配器
 */

class CategoryRecycleAdapter extends LoadMoreRecycleAdapter<CategoryRecycleAdapter.ViewHolder> {
    private List<NewsItem> mDataList;
    private List<BannerItem> mBannerList;
    private OnItemClickListener<NewsItem> mClickListener;
    private Context mContext;
    ImageLoaderUtil imageLoaderUtil;

    /**
     * Keeps the given list as the data source, which getDataSize and onBindView read by position;
     * the image loader comes from the constructor's context.
     */
    CategoryRecycleAdapter(Context context,List<NewsItem> list) {
        this.mDataList = list;
        imageLoaderUtil = ImageLoaderUtil.getInstance(context);
    }

    @Override
    public int getDataSize() {
        // A null list counts as zero rows rather than failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context is taken from the parent each time a holder is created, not from the
        // constructor.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, int position) {
        // Layout is chosen by image count: 0 gives the text block with pictures hidden, 1 or 2
        // gives the big-image block when show type is "fbigImage" and otherwise the single-image
        // block, and 3 or more gives the big-image block or the three-picture block. For example,
        // 2 images with no show type end in the single-image block.
        NewsItem data = mDataList.get(position);
        // Every branch sets the visibility of all three containers, because a recycled holder may
        // still show the layout of an earlier item.
        if (data.getImage().size() ==0){ //无图
            holder.layout1.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.VISIBLE);
            holder.layout_image.setVisibility(View.GONE);
            holder.title3.setText(data.getTitle());
            holder.web_name3.setText(data.getSource());
            // Keeps the eleven characters from index 5 through 15, so the time string must be at
            // least 16 characters long or substring throws.
            holder.time3.setText(data.getTime().substring(5,16));
            holder.pic31.setVisibility(View.GONE);
            holder.pic32.setVisibility(View.GONE);
            holder.pic33.setVisibility(View.GONE);
            holder.layout3.setOnClickListener(new MyOnClick(data, position));
        }else if (data.getImage().size() >0 && data.getImage().size() <3){
            // The emptiness check comes first so that a null show type never reaches equals.
            if (!TextUtils.isEmpty(data.getShowType()) && data.getShowType().equals("fbigImage")){  //大图
                holder.layout1.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout_image.setVisibility(View.VISIBLE);
                holder.big_image_title.setText(data.getTitle());
                // The big-image block loads the first image's getLimage value, while the other
                // blocks use getSimage.
                imageLoaderUtil.displayImage(holder.big_image, data.getImage().get(0).getLimage());
                holder.layout_image.setOnClickListener(new MyOnClick(data, position));
            }else { //单图
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout_image.setVisibility(View.GONE);
                holder.title1.setText(data.getTitle());
                // Ad rows show the ad tag and blank the source, time and description instead of
                // filling them.
                if (data.getIsAd()){
                    holder.textview_ad1.setVisibility(View.VISIBLE);
                    holder.desc_tv.setText("");
                    holder.web_name1.setText("");
                    holder.time1.setText("");
                }else {
                    holder.textview_ad1.setVisibility(View.GONE);
                    holder.web_name1.setText(data.getSource());
                    holder.time1.setText(data.getTime().substring(5,16));
                }
                imageLoaderUtil.displayImage(holder.imageview1, data.getImage().get(0).getSimage());
                holder.layout1.setOnClickListener(new MyOnClick(data, position));
            }
        }else if (data.getImage().size() >= 3){
            // Same big-image case as for one or two images, so "fbigImage" wins over the
            // three-picture layout.
            if (!TextUtils.isEmpty(data.getShowType()) && data.getShowType().equals("fbigImage")){
                holder.layout1.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout_image.setVisibility(View.VISIBLE);
                holder.big_image_title.setText(data.getTitle());
                imageLoaderUtil.displayImage(holder.big_image, data.getImage().get(0).getLimage());
                holder.layout_image.setOnClickListener(new MyOnClick(data, position));
            }else {   //多图
                holder.layout1.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout_image.setVisibility(View.GONE);
                holder.title3.setText(data.getTitle());
                holder.web_name3.setText(data.getSource());
                holder.time3.setText(data.getTime().substring(5,16));
                holder.pic31.setVisibility(View.VISIBLE);
                holder.pic32.setVisibility(View.VISIBLE);
                holder.pic33.setVisibility(View.VISIBLE);
                // Only the first three images are shown; any further ones are ignored.
                imageLoaderUtil.displayImage(holder.pic31, data.getImage().get(0).getSimage());
                imageLoaderUtil.displayImage(holder.pic32, data.getImage().get(1).getSimage());
                imageLoaderUtil.displayImage(holder.pic33, data.getImage().get(2).getSimage());
                holder.layout3.setOnClickListener(new MyOnClick(data, position));
            }
        }
    }

    /**
     * Looks up every view of all three containers once, so binding only toggles visibility and
     * sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout1;
        LinearLayout layout3;
        TextView title1;
        TextView web_name1;
        TextView time1;
        TextView textview_ad1;
        ImageView imageview1;
        TextView title3;
        TextView web_name3;
        TextView time3;
        ImageView pic31;
        ImageView pic32;
        ImageView pic33;
        TextView desc_tv;
        RelativeLayout layout_image;
        ImageView big_image;
        TextView big_image_title;

        ViewHolder(View itemView) {
            super(itemView);
            layout1 = (LinearLayout) itemView.findViewById(R.id.layout1);
            layout3 = (LinearLayout) itemView.findViewById(R.id.layout3);
            title1 = (TextView) itemView.findViewById(R.id.title1);
            web_name1 = (TextView) itemView.findViewById(R.id.web_name1);
            time1 = (TextView) itemView.findViewById(R.id.time1);
            textview_ad1 = (TextView) itemView.findViewById(R.id.textview_ad1);
            imageview1 = (ImageView) itemView.findViewById(R.id.imageview1);
            title3 = (TextView) itemView.findViewById(R.id.title3);
            web_name3 = (TextView) itemView.findViewById(R.id.web_name3);
            time3 = (TextView) itemView.findViewById(R.id.time3);
            pic31 = (ImageView) itemView.findViewById(R.id.pic31);
            pic32 = (ImageView) itemView.findViewById(R.id.pic32);
            pic33 = (ImageView) itemView.findViewById(R.id.pic33);
            // The description view is searched inside the single-image block rather than the whole
            // row.
            desc_tv = (TextView) layout1.findViewById(R.id.desc_tv);
            layout_image = (RelativeLayout) itemView.findViewById(R.id.layout_image);
            big_image = (ImageView) itemView.findViewById(R.id.big_image);
            big_image_title = (TextView) itemView.findViewById(R.id.big_image_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<NewsItem> clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Empties the banner list if one exists, then asks for a full rebind of all rows.
     */
    public void clearHeaderView() {
        if (mBannerList != null) {
            mBannerList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Captures the item at bind time, so a click reports the item the row showed when it was last
     * bound.
     */
    class MyOnClick implements View.OnClickListener {
        private int position;
        private NewsItem data;

        public MyOnClick(NewsItem data, int position) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Only the item is passed on; the listener must be registered before any row is
            // clicked.
            mClickListener.onItemClick(data);
        }
    }
}
