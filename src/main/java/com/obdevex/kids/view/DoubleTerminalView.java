/*
 * Stacks two SingleTerminalView rows vertically with a divider view between them, and fills both
 * at once from a pair of Terminal objects.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;

public class DoubleTerminalView extends LinearLayout {

    private SingleTerminalView topTerminalView;
    private SingleTerminalView bottomTerminalView;

    public DoubleTerminalView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        topTerminalView = new SingleTerminalView(context, 1);
        addView(topTerminalView);
        View dividerView = new View(context);
        dividerView.setBackgroundResource(R.drawable.divider_horizontal);
        // The divider matches the parent width, and its wrap_content height comes from the
        // divider_horizontal background drawable.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomTerminalView = new SingleTerminalView(context, 1);
        addView(bottomTerminalView);
    }

    public void setTerminal(Terminal topTerminal, Terminal bottomTerminal) {
        // Order matters: the first argument goes to the upper view and the second to the lower
        // one.
        topTerminalView.setTerminal(topTerminal);
        bottomTerminalView.setTerminal(bottomTerminal);
    }
}
