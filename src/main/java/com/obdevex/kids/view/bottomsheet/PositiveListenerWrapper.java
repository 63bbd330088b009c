/*
 * Adapts a PositiveListener to View.OnClickListener, so any click on the attached view calls
 * onPositive.
 */
package com.obdevex.kids.view.bottomsheet;

import android.view.View;

public class PositiveListenerWrapper implements View.OnClickListener {

    PositiveListener listener;

    public PositiveListenerWrapper(PositiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPositive();
    }
}
