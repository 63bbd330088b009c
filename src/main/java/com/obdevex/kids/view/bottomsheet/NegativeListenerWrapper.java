/*
 * Adapts a NegativeListener to View.OnClickListener, so any click on the attached view calls
 * onNegative.
 */
package com.obdevex.kids.view.bottomsheet;

import android.view.View;

public class NegativeListenerWrapper implements View.OnClickListener {

    NegativeListener listener;

    public NegativeListenerWrapper(NegativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onNegative();
    }
}
