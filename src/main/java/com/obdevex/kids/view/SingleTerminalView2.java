/*
 * Shows one terminal as a card inflated from a layout resource, with an icon, a name, call,
 * single-chat and group-chat buttons, and unread badges. setTerminal stores the terminal, fills
 * the views and wires the clicks. The chat buttons and the icon open screens with the terminal as
 * an extra, and the call button passes it to CallManager. The host keeps the badges current by
 * calling onActivityStart to reload unread counts from DbManager, or the two onNew...Message
 * methods to add incoming counts. Before setTerminal, those calls do nothing.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.ui.groupchat.GroupChatActivity_;
import com.obdevex.kids.ui.growup.GrowUpActivity_;
import com.obdevex.kids.ui.singlechat.SingleChatActivity_;
import com.facebook.drawee.view.SimpleDraweeView;

public class SingleTerminalView2 extends LinearLayout {
    private SimpleDraweeView terminal_icon;
    private TextView terminalName;
    private TextView buttonCall, buttonSingleChat, buttonGroupChat;
    private BadgeView badgeSingleChat, badgeGroupChat;

    private Terminal terminal;

    public SingleTerminalView2(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below can find them; this must run before any lookup.
        inflater.inflate(R.layout.include_terminal_1, this, true);

        terminal_icon = (SimpleDraweeView) findViewById(R.id.terminal_icon);
        terminalName = (TextView) findViewById(R.id.name_tv);
        buttonCall = (TextView) findViewById(R.id.call_btn);
        buttonGroupChat = (TextView) findViewById(R.id.group_chat_btn);
        buttonSingleChat = (TextView) findViewById(R.id.single_chat_btn);
        badgeSingleChat = (BadgeView) findViewById(R.id.badge_single);
        badgeGroupChat = (BadgeView) findViewById(R.id.badge_group);
    }

    public void setTerminal(final Terminal terminal) {
        this.terminal = terminal;
        terminal_icon.setImageURI(terminal.icon);
        terminalName.setText(terminal.name);

        // The member count is the guardians plus one, so three guardians give the label followed
        // by (4).
        int size = terminal.guardians.size() + 1;
        buttonGroupChat.setText(getResources().getString(R.string.chat_family) + "(" + size + ")");
        buttonSingleChat.setText(terminal.gender == 1 ? R.string.talk_with_him : R.string.talk_with_her);
        badgeGroupChat.setMessageCount(terminal.groupChatCount);
        badgeSingleChat.setMessageCount(terminal.singleChatCount);

        buttonGroupChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupChatActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });
        buttonSingleChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleChatActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });
        buttonCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallManager.checkVideoPayState(terminal);
            }
        });
        terminal_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GrowUpActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Counts read from the database overwrite the fields of the same Terminal object passed to
     * setTerminal, so any other holder of that object sees the new values too.
     */
    public void onActivityStart() {
        if (terminal != null) {
            terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
            badgeSingleChat.setMessageCount(terminal.singleChatCount);
        }
        if (terminal != null) {
            terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
            badgeGroupChat.setMessageCount(terminal.groupChatCount);
        }
    }

    /**
     * Only counts for the shown terminal, matched by id, are added; other ids are ignored. For
     * example, a badge of 3 with count 2 becomes 5.
     */
    public void onNewSingleMessage(String terminalid, int count) {
        if (terminal != null && terminal.terminalid.equals(terminalid)) {
            terminal.singleChatCount += count;
            badgeSingleChat.setMessageCount(terminal.singleChatCount);
        }
    }

    public void onNewGroupMessage(String terminalid, int count) {
        if (terminal != null && terminal.terminalid.equals(terminalid)) {
            terminal.groupChatCount += count;
            badgeGroupChat.setMessageCount(terminal.groupChatCount);
        }
    }
}
