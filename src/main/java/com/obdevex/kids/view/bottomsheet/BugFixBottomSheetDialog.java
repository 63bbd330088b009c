package com.obdevex.kids.view.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * A BottomSheetDialog that opens fully on every show: the plain one opens a tall sheet only to its
 * peek height, and a sheet once swiped away keeps its hidden state when shown again.
 */
public class BugFixBottomSheetDialog extends BottomSheetDialog {

    public BugFixBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
