/*
 * Shows Terminal entries as RecyclerView rows where the whole row layout is one TextView. Binding
 * fills that TextView by formatting the name_s_family string with each terminal's name.
 */
package com.obdevex.kids.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.SimpleAdapter;

import java.util.List;

public class InviteAdapter extends SimpleAdapter<Terminal, InviteAdapter.ViewHolder> {

    public InviteAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public InviteAdapter(LayoutInflater inflater, List<Terminal> list) {
        super(inflater, list);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The root of item_invite must be a TextView or this cast fails; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        TextView tv = (TextView) inflater.inflate(R.layout.item_invite, parent, false);
        return new ViewHolder(tv);
    }

    @Override
    protected void bindViewHolder(Terminal data, ViewHolder holder, int position) {
        // The pattern is read from the row's own resources on every bind, and String.format fills
        // it with data.name.
        String pattern = holder.itemView.getResources().getString(R.string.name_s_family);
        holder.tv.setText(String.format(pattern, data.name));
    }

    /**
     * Keeps the row's TextView typed, so binding needs no cast.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv;

        public ViewHolder(TextView itemView) {
            super(itemView);
            tv = itemView;
        }
    }
}
