package com.obdevex.kids.ui.groupchat;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The family group chat's view side, as GroupChatActivity uses it.
 */
public interface GroupChatViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    void setData(List<?> data);

    Observable<GroupChatMessage> onSendMessage();

    /**
     * Empties the list; returns how many items it removed.
     */
    int clear();

    void onMessageRemoved(Object message);
}
