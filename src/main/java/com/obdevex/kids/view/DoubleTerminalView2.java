/*
 * Displays two terminals in one inflated layout. Each half has an icon, a name, family-chat,
 * single-chat and call buttons, and two unread badges. setTerminal fills both halves and wires
 * their clicks. After that, onActivityStart reloads both unread counts from DbManager, and the
 * onNew*Message methods add incoming counts. The counts live in the Terminal objects' own fields,
 * which these methods overwrite in place, so the badges and the objects held by callers stay in
 * step. Until setTerminal runs, the refresh and message methods do nothing.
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

/**
 * Only a Context constructor is declared, so the view is created in code; XML inflation needs a
 * constructor that also takes an AttributeSet.
 */
public class DoubleTerminalView2 extends LinearLayout {

    /**
     * These are the views of the first terminal's half; the fields ending in 2 hold the same views
     * for the second half.
     */
    private TextView buttonGroupChat, buttonSingleChat, buttonCall, terminalName;
    private BadgeView badgeSingleChat, badgeGroupChat;
    /**
     * The two terminals being shown. setTerminal sets them, and the click listeners read them at
     * click time, so clicks go to the current pair.
     */
    private Terminal t1, t2;
    private SimpleDraweeView terminal_icon;

    private TextView buttonGroupChat2, buttonSingleChat2, buttonCall2, terminalName2;
    private BadgeView badgeSingleChat2, badgeGroupChat2;
    private SimpleDraweeView terminal_icon2;

    public DoubleTerminalView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * which is why findViewById on this view finds them. The ids ending in 2 must exist in the
     * same layout, or the second half's fields stay null.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.include_terminal_22, this, true);
        terminal_icon = (SimpleDraweeView) findViewById(R.id.terminal_icon);
        terminalName = (TextView) findViewById(R.id.name_tv);
        buttonCall = (TextView) findViewById(R.id.call_btn);
        buttonGroupChat = (TextView) findViewById(R.id.group_chat_btn);
        buttonSingleChat = (TextView) findViewById(R.id.single_chat_btn);
        badgeSingleChat = (BadgeView) findViewById(R.id.badge_single);
        badgeGroupChat = (BadgeView) findViewById(R.id.badge_group);

        terminal_icon2 = (SimpleDraweeView) findViewById(R.id.terminal_icon2);
        terminalName2 = (TextView) findViewById(R.id.name_tv2);
        buttonCall2 = (TextView) findViewById(R.id.call_btn2);
        buttonGroupChat2 = (TextView) findViewById(R.id.group_chat_btn2);
        buttonSingleChat2 = (TextView) findViewById(R.id.single_chat_btn2);
        badgeSingleChat2 = (BadgeView) findViewById(R.id.badge_single2);
        badgeGroupChat2 = (BadgeView) findViewById(R.id.badge_group2);
    }

    /**
     * Both terminals must be non-null with a non-null guardians list, since their fields are read
     * directly. Each call replaces all eight click listeners.
     */
    public void setTerminal(Terminal t1, Terminal t2) {
        this.t1 = t1;
        this.t2 = t2;
        terminal_icon.setImageURI(t1.icon);
        terminalName.setText(t1.name);
        // The count is the guardians plus one; for example, 3 guardians gives the chat_family text
        // followed by "(4)".
        int memberCount = t1.guardians.size() + 1;
        buttonGroupChat.setText(getResources().getString(R.string.chat_family) + "(" + memberCount + ")");
        // Gender 1 picks the "him" string; any other value, including 0, picks the "her" string.
        buttonSingleChat.setText(t1.gender == 1 ? R.string.talk_with_him : R.string.talk_with_her);
        // The badges start from the counts already stored in the Terminal; onActivityStart later
        // replaces them with database values.
        badgeGroupChat.setMessageCount(t1.groupChatCount);
        badgeSingleChat.setMessageCount(t1.singleChatCount);

        // The listener reads the t1 field, not the parameter, at click time. It passes the
        // terminal to the target activity under the "terminal" extra, so Terminal must be
        // Serializable or Parcelable for putExtra to accept it.
        buttonGroupChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupChatActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t1);
                getContext().startActivity(intent);
            }
        });
        buttonSingleChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleChatActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t1);
                getContext().startActivity(intent);
            }
        });
        // The call button hands the whole call flow for this terminal to CallManager.
        buttonCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CallManager.checkVideoPayState(DoubleTerminalView2.this.t1);
            }
        });
        // Tapping the icon opens GrowUpActivity_ for this terminal.
        terminal_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GrowUpActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t1);
                getContext().startActivity(intent);
            }
        });

        // The second terminal gets the same steps as above, and its listeners read t2.
        terminal_icon2.setImageURI(t2.icon);
        terminalName2.setText(t2.name);
        memberCount = t2.guardians.size() + 1;
        buttonGroupChat2.setText(getResources().getString(R.string.chat_family) + "(" + memberCount + ")");
        buttonSingleChat2.setText(t2.gender == 1 ? R.string.talk_with_him : R.string.talk_with_her);
        badgeGroupChat2.setMessageCount(t2.groupChatCount);
        badgeSingleChat2.setMessageCount(t2.singleChatCount);

        buttonGroupChat2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupChatActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t2);
                getContext().startActivity(intent);
            }
        });
        buttonSingleChat2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleChatActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t2);
                getContext().startActivity(intent);
            }
        });
        buttonCall2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CallManager.checkVideoPayState(DoubleTerminalView2.this.t2);
            }
        });
        terminal_icon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GrowUpActivity_.class);
                intent.putExtra("terminal", DoubleTerminalView2.this.t2);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Each count is read from the database by terminal id and written into both the Terminal and
     * the badge. This replaces any count added by onNew*Message since. A missing terminal skips
     * its two queries.
     */
    public void onActivityStart() {
        if (t1 != null) {
            t1.singleChatCount = DbManager.querySingleUnReadMessageCount(t1.terminalid);
            badgeSingleChat.setMessageCount(t1.singleChatCount);
        }

        if (t1 != null) {
            t1.groupChatCount = DbManager.queryGroupUnReadMessageCount(t1.terminalid);
            badgeGroupChat.setMessageCount(t1.groupChatCount);
        }

        if (t2 != null) {
            t2.singleChatCount = DbManager.querySingleUnReadMessageCount(t2.terminalid);
            badgeSingleChat2.setMessageCount(t2.singleChatCount);
        }

        if (t2 != null) {
            t2.groupChatCount = DbManager.queryGroupUnReadMessageCount(t2.terminalid);
            badgeGroupChat2.setMessageCount(t2.groupChatCount);
        }
    }

    /**
     * Adds count to the stored single-chat count of whichever shown terminal has this id; for
     * example, 2 stored plus 3 new shows 5. The id is compared with t1 first, so if both terminals
     * share one id only t1 changes, and an unknown id changes nothing. t1.terminalid must be
     * non-null when t1 is set.
     */
    public void onNewSingleMessage(String terminalid, int count) {
        if (t1 != null && t1.terminalid.equals(terminalid)) {
            t1.singleChatCount += count;
            badgeSingleChat.setMessageCount(t1.singleChatCount);
        } else if (t2 != null && t2.terminalid.equals(terminalid)) {
            t2.singleChatCount += count;
            badgeSingleChat2.setMessageCount(t2.singleChatCount);
        }
    }

    /**
     * Uses the same matching rules as onNewSingleMessage, applied to the group-chat count and
     * badge.
     */
    public void onNewGroupMessage(String terminalid, int count) {
        if (t1 != null && t1.terminalid.equals(terminalid)) {
            t1.groupChatCount += count;
            badgeGroupChat.setMessageCount(t1.groupChatCount);
        } else if (t2 != null && t2.terminalid.equals(terminalid)) {
            t2.groupChatCount += count;
            badgeGroupChat2.setMessageCount(t2.groupChatCount);
        }
    }
}
