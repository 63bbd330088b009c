/*
 * Declares the data operations the one-to-one chat screen needs for a Terminal: loading its
 * timeline as a list of mixed items, sending and deleting messages, clearing by terminal id, and
 * three calls (remote camera, praise, phone authorisation) that answer with a Boolean Observable.
 */
package com.obdevex.kids.ui.singlechat;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The chat with the watch, its data side, as SingleChatActivity uses it.
 */
public interface SingleChatModel extends Model {
    void onNewMessage(int[] types);

    Observable<List<? extends Object>> getData(Terminal terminal);

    Observable<Boolean> remoteCamera(String terminalid);

    void send(ChatMessage message);

    Observable<Boolean> addPraise(String terminalid);

    void clear(String terminalid);

    Observable<Boolean> onAuthPhone(AuthPhone authPhone, boolean ispass, Terminal terminal);

    void delete(Object object);
}
