package com.obdevex.kids.ui.singlechat;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The chat with the watch, its view side, as SingleChatActivity uses it.
 */
public interface SingleChatViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    void setData(List<? extends Object> data);

    Observable<ChatMessage> onSendMessage();

    Observable<Object> onClickRemoteCamera();

    Observable<Object> onClickPraise();

    /**
     * Empties the timeline; returns how many items it removed.
     */
    int clear();

    void onMessageUpdated(Object message);

    void onMessageRemoved(Object message);
}
