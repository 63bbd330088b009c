package com.obdevex.kids.view.chat;

import android.graphics.Rect;

/**
 * A chat row's message view: the part of it that shows, for the long-press popup to point at.
 */
public interface IMessageView {
    Rect getVisiableRect();

    void setListener(Listener listener);
}
