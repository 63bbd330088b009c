/*
 * Lists the watchers of a device, minus the current user, as single-TextView rows that show each
 * watcher's phone number. setData filters the incoming list before passing it to SimpleAdapter,
 * and getItemData reads back through the same inherited list, so a position matches the row on
 * screen.
 */
package com.obdevex.kids.ui.phonebook;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.view.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeOwnerAdapter extends SimpleAdapter<QueryWatcherListResult.Data, ChangeOwnerAdapter.ViewHolder> {
    public ChangeOwnerAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setData(List<QueryWatcherListResult.Data> list) {
        // A fresh list is built, so the caller's list is never changed by the filtering.
        ArrayList<QueryWatcherListResult.Data> newList = new ArrayList<>();
        String userid = new AppDefault().getUserid();
        for (QueryWatcherListResult.Data data : list) {
            // An entry whose careuserid equals the user id stored by AppDefault is dropped, so the
            // signed-in user never appears as a row.
            if (!data.careuserid.equals(userid)) {
                newList.add(data);
            }
        }

        super.setData(newList);
    }

    public QueryWatcherListResult.Data getItemData(int position) {
        // The index is taken in the filtered list, not in the list given to setData.
        return list.get(position);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The cast holds only while the root of item_invite is a TextView; the holder keeps that
        // view as its only field.
        TextView itemView = (TextView) inflater.inflate(R.layout.item_invite, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(QueryWatcherListResult.Data data, ViewHolder holder, int position) {
        holder.tv.setText(data.phone.phonenumber);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ViewHolder(TextView itemView) {
            super(itemView);
            this.tv = itemView;
        }
    }
}
