/*
 * Renders each Terminal as a RecyclerView row built in code as a SingleTerminalView, not inflated
 * from XML. Creating a holder only builds the view, and binding hands the whole Terminal to
 * setTerminal, which does all the display work.
 */
package com.obdevex.kids.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.SingleTerminalView;

public class TerminalAdapter extends SimpleAdapter<Terminal, TerminalAdapter.ViewHolder> {

    public TerminalAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each holder gets a fresh view, and the inflater is used only for its context.
        SingleTerminalView view = new SingleTerminalView(inflater.getContext(), 2);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(Terminal data, ViewHolder holder, int position) {
        holder.singleTerminalView.setTerminal(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SingleTerminalView singleTerminalView;

        public ViewHolder(SingleTerminalView itemView) {
            super(itemView);
            singleTerminalView = itemView;
        }
    }
}
