/*
 * Draws each growth record as a row from item_growup: its time, its text when there is any, and
 * either a picture or a voice clip. A tap on a voice clip is passed to the VoiceListener, which
 * does the playing.
 */
package com.obdevex.kids.ui.growup;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.network.response.QueryGrowUpResult;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.chat.Listener;
import com.obdevex.kids.view.chat.VoiceMessageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The records: time, text, and the picture or the voice (a tap plays it through the listener).
 */
public class GrowUpAdapter extends SimpleAdapter<QueryGrowUpResult.Data, GrowUpAdapter.ViewHolder> {
    /**
     * One formatter per adapter, using the device's default time zone; record.time is read as
     * epoch milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private VoiceListener listener;

    public interface VoiceListener {
        void onClickVoice(QueryGrowUpResult.Data record);
    }

    public GrowUpAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_growup, parent, false));
    }

    @Override
    protected void bindViewHolder(final QueryGrowUpResult.Data record, ViewHolder holder, int position) {
        holder.time_tv.setText(dateFormat.format(new Date(record.time)));
        holder.content_tv.setText(record.content);
        // Null and empty text both hide the view, so rows without text take no space.
        holder.content_tv.setVisibility(record.content == null || record.content.isEmpty() ? View.GONE : View.VISIBLE);
        // Only type 1 counts as a picture; every other type is drawn as a voice clip.
        boolean isImage = record.type == 1;
        holder.image_iv.setVisibility(isImage ? View.VISIBLE : View.GONE);
        holder.voice_view.setVisibility(isImage ? View.GONE : View.VISIBLE);
        if (isImage) {
            // narrowurl is used whenever it is non-null, even if empty; fileurl is used only when
            // narrowurl is null.
            holder.image_iv.setImageURI(Uri.parse(record.narrowurl == null ? record.fileurl : record.narrowurl));
        } else {
            holder.voice_view.setData(record.duration, true);
            // A fresh listener is set on every bind and captures this record, so a recycled row
            // plays the record it now shows. Taps before setListener are ignored, and long presses
            // do nothing.
            holder.voice_view.setListener(new Listener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClickVoice(record);
                }

                @Override
                public void onLongClick(View v) {
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time_tv;
        public TextView content_tv;
        public SimpleDraweeView image_iv;
        public VoiceMessageView voice_view;

        public ViewHolder(View itemView) {
            super(itemView);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            image_iv = (SimpleDraweeView) itemView.findViewById(R.id.image_iv);
            voice_view = (VoiceMessageView) itemView.findViewById(R.id.voice_view);
        }
    }
}
