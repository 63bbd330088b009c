/*
 * Feeds a RecyclerView with chat items held in one untyped list, binding each item to a
 * MessageView together with the current Terminal. The first setData call adopts the caller's list
 * and redraws everything. Later setData and addData calls append to it, while update and remove
 * locate items by reference. Each of these steps sends the narrowest change notification, so only
 * affected rows are rebound.
 */
package com.obdevex.kids.ui.groupchat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.chat.MessageView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Stays null until the first setData or addData call; getItemCount reports 0 while it is null.
     */
    private List list;
    private Terminal terminal;
    private Context context;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * The first call stores the given list object itself, so later appends go into that same list.
     * For example, with 5 items held and 3 new ones, they land at positions 5 to 7 and
     * notifyItemRangeInserted(5, 3) is sent.
     */
    public void setData(List<?> data) {
        if (list == null) {
            list = data;
            notifyDataSetChanged();
        } else {
            int start = list.size();
            for (int index = 0; index < data.size(); index++) {
                list.add(data.get(index));
            }
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void addData(Object data) {
        if (list == null) {
            list = new ArrayList<Object>();
        }
        list.add(data);
        notifyItemRangeInserted(list.size() - 1, 1);
    }

    public void update(Object data) {
        if (list == null) return;
        for (int index = 0; index < list.size(); index++) {
            // Matches by identity (==), so an equal but distinct object is not found; only the
            // first match is handled.
            if (list.get(index) == data) {
                notifyItemChanged(index);
                break;
            }
        }
    }

    public void remove(Object data) {
        if (list == null) return;
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == data) {
                list.remove(index);
                notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * Returns how many rows were shown before clearing, or 0 if no list was ever set. The activity
     * uses this to skip clearing storage when nothing was displayed.
     */
    public int clear() {
        if (list == null) return 0;
        int count = getItemCount();
        list.clear();
        notifyDataSetChanged();
        return count;
    }

    public boolean isLastMessage(Object data) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            if (list.get(list.size() - 1) == data) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type: every row is a full-width, wrap-height MessageView built in
        // code.
        MessageView view = new MessageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is non-null here, because getItemCount returns 0 while it is null and no rows
        // are bound.
        Object data = list.get(position);
        MessageView view = (MessageView) holder.itemView;
        view.setData(data, terminal);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
