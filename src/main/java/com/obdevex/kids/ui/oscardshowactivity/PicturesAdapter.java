/*
 * Shows a list of picture Uris, each in a SimpleDraweeView cell inflated from item_picture.
 */
package com.obdevex.kids.ui.oscardshowactivity;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.view.SimpleAdapter;

/**
 * The pictures of an AR card product, one cell each.
 */
public class PicturesAdapter extends SimpleAdapter<Uri, PicturesAdapter.ViewHolder> {
    public PicturesAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The root of item_picture must itself be a SimpleDraweeView because it is cast directly.
        // The parent supplies layout params but the cell is not attached to it.
        return new ViewHolder((SimpleDraweeView) inflater.inflate(R.layout.item_picture, parent, false));
    }

    @Override
    protected void bindViewHolder(Uri data, ViewHolder holder, int position) {
        // The drawee loads from the Uri itself; no scaling or placeholder is set here.
        holder.picture.setImageURI(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;

        public ViewHolder(SimpleDraweeView itemView) {
            super(itemView);
            picture = itemView;
        }
    }
}
