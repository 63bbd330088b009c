/*
 * Shows each GrowUpImage as a picture loaded from its file path, with a checkbox bound to the
 * item's isChecked. A tick is written into the item first and then offered to the listener. If the
 * listener refuses, both the item and the box are set back.
 */
package com.obdevex.kids.ui.publish;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.entities.GrowUpImage;
import com.obdevex.kids.view.SimpleAdapter;

import java.io.File;

/**
 * Pictures in a grid, each with a checkbox; the listener may refuse a change.
 */
public class ImageAdapter extends SimpleAdapter<GrowUpImage, ImageAdapter.ViewHolder> {
    private Listener listener;

    public interface Listener {
        /**
         * @return false 表示阻止动作。
         */
        boolean onCheckedChanged(GrowUpImage growUpImage);
    }

    public ImageAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_growup_image, parent, false));
    }

    @Override
    protected void bindViewHolder(final GrowUpImage image, ViewHolder holder, int position) {
        holder.image_iv.setImageURI(Uri.fromFile(new File(image.path)));
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not report a change for this image.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(image.isChecked);
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written before the listener is asked, so the listener sees the new state.
                image.isChecked = isChecked;
                if (listener != null && !listener.onCheckedChanged(image)) {
                    // Example: the listener refuses a tick. isChecked goes back to false, and
                    // setChecked(false) runs this listener again with false.
                    // GrowUpPublishViewDelegateImp never refuses an untick, so the item and box
                    // both end unticked.
                    image.isChecked = !isChecked;
                    buttonView.setChecked(!isChecked);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image_iv;
        public CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            image_iv = (SimpleDraweeView) itemView.findViewById(R.id.image_iv);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
