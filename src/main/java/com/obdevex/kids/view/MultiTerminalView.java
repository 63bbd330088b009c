/*
 * A two-column grid of terminals, built from code only, with a grid divider between cells.
 * setTerminal hands the list straight to the TerminalAdapter it created in init.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.home.TerminalAdapter;

import java.util.List;

public class MultiTerminalView extends RecyclerView {

    private TerminalAdapter terminalAdapter;

    public MultiTerminalView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setHasFixedSize(true);
        setLayoutManager(new GridLayoutManager(context, 2));
        addItemDecoration(new DividerGridItemDecoration(context));

        terminalAdapter = new TerminalAdapter(LayoutInflater.from(context));
        setAdapter(terminalAdapter);
    }

    /**
     * The list is passed to the adapter as given; this view keeps no copy of its own.
     */
    public void setTerminal(List<Terminal> terminals) {
        terminalAdapter.setData(terminals);
    }
}
