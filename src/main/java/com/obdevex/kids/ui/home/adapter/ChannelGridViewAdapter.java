/*
 * Adapts a list of Channel to a grid: each cell is item_channel's TextView, showing the channel's
 * title with its selected state following isSelected.
 */
package com.obdevex.kids.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevex.kids.R;

import java.util.List;

/**
 * The care tab's channel grid: one cell per channel, the shown one marked.
 */
public class ChannelGridViewAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so the owner's changes show after notifyDataSetChanged.
     */
    private final List<Channel> list;
    private final Context context;

    public ChannelGridViewAdapter(List<Channel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and the layout's root must be a TextView for the cast. Text
        // and selection are set on every call so no state carries over from a recycled cell.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
        Channel channel = list.get(position);
        view.setText(channel.getTitle());
        view.setSelected(channel.isSelected());
        return view;
    }
}
