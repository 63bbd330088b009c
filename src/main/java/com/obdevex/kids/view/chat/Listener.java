package com.obdevex.kids.view.chat;

import android.view.View;

/**
 * A chat message view's tap and long press.
 */
public interface Listener {
    void onClick(View v);

    void onLongClick(View v);
}
