package com.obdevex.kids.ui.groupchat;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The family group chat's data side, as GroupChatActivity uses it.
 */
public interface GroupChatModel extends Model {
    void onNewMessage();

    Observable<List<?>> getData(Terminal terminal);

    void send(GroupChatMessage message);

    void clear(String terminalId);

    void delete(Object data);
}
