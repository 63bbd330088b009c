/*
 * Keeps its own copy of the items in list. The RecyclerView callbacks call the subclass's
 * createViewHolder with the stored inflater, and bindViewHolder with the item at that position.
 * setData replaces the items and redraws every row, while update rebinds a single row.
 */
package com.obdevex.kids.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: subclasses make and bind the holders.
 */
public abstract class SimpleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final LayoutInflater layoutInflater;
    /**
     * Subclasses can read this list; if they change it, they must send the matching notify call
     * themselves.
     */
    protected final List<T> list = new ArrayList<>();

    public SimpleAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public SimpleAdapter(LayoutInflater layoutInflater, List<T> data) {
        this.layoutInflater = layoutInflater;
        if (data != null) {
            // The items are copied, so later changes to the caller's list do not show until
            // setData is called.
            list.addAll(data);
        }
    }

    /**
     * Shows the given items (null shows none).
     */
    public void setData(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds the row of the given item, if it is listed.
     */
    public void update(Object item) {
        // indexOf matches by equals and finds only the first match. Of two equal items, only the
        // first row is rebound.
        int position = list.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    protected abstract VH createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(T data, VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(layoutInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The list is also the source of getItemCount, so each position the RecyclerView asks for
        // is within its size.
        bindViewHolder(list.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
