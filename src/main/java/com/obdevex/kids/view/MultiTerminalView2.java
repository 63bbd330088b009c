/*
 * A scroll view that shows one terminal list twice: the first RecyclerView (adapter1) lists group
 * chats and opens GroupChatActivity_, and the second (adapter2) lists single chats, opens
 * SingleChatActivity_ or starts a video call check. The view keeps the list and updates the
 * Terminal objects in place, so both adapters see the same objects. onActivityStart reloads unread
 * counts and last messages from DbManager, and onNewSingleMessage and onNewGroupMessage add to the
 * counts for one terminal. While attached, it listens on the default EventBus and replaces a group
 * icon once it is ready. The refresh methods do nothing until setTerminal has supplied a list.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.GroupIconAvailable;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.ui.groupchat.GroupChatActivity_;
import com.obdevex.kids.ui.singlechat.SingleChatActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.CombineBitmap;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.utils.TerminalDefault;
import com.facebook.drawee.backends.pipeline.Fresco;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MultiTerminalView2 extends ScrollView {

    private TerminalAdapter1 adapter1;
    private TerminalAdapter2 adapter2;
    private List<Terminal> terminals;

    public MultiTerminalView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated straight into this ScrollView, which accepts only one direct
        // child, so include_terminal_3 must have a single root.
        inflater.inflate(R.layout.include_terminal_3, this, true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        adapter1 = new TerminalAdapter1(inflater);
        recyclerView.setAdapter(adapter1);
        adapter1.setListener(new TerminalAdapter1.Listener() {
            @Override
            public void onClick(Terminal terminal) {
                Intent intent = new Intent(getContext(), GroupChatActivity_.class);
                // The whole Terminal object is passed as an extra, so Terminal must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }
        });

        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView2.addItemDecoration(new DividerItemDecoration(context));
        adapter2 = new TerminalAdapter2(inflater);
        recyclerView2.setAdapter(adapter2);
        adapter2.setListener(new TerminalAdapter2.Listener() {
            @Override
            public void onClick(Terminal terminal) {
                Intent intent = new Intent(getContext(), SingleChatActivity_.class);
                intent.putExtra("terminal", terminal);
                getContext().startActivity(intent);
            }

            @Override
            public void onCall(Terminal terminal) {
                // The call button does not start a call here; it hands the terminal to CallManager
                // to check video payment state first.
                CallManager.checkVideoPayState(terminal);
            }
        });
    }

    public void setTerminal(List<Terminal> terminals) {
        this.terminals = terminals;
        // Every terminal gets a group icon before either adapter sees the list, and a null list
        // would throw here.
        for (Terminal terminal : terminals) {
            terminal.groupIcon = CombineBitmap.getGroupIcon(terminal);
        }
        adapter1.setData(terminals);
        adapter2.setData(terminals);
    }

    /**
     * Re-reads unread counts and last messages for all terminals, for example when the hosting
     * screen comes back into view. Single-chat fields are refreshed and pushed to adapter2 first,
     * then group fields are refreshed and pushed to adapter1.
     */
    public void onActivityStart() {
        if (terminals != null) {
            String userid = new AppDefault().getUserid();
            for (Terminal terminal : terminals) {
                terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                terminal.lastSingleMessage = DbManager.queryLastSingleMessage(userid, terminal.terminalid);
            }
            adapter2.setData(terminals);
        }

        if (terminals != null) {
            String userid = new AppDefault().getUserid();
            for (Terminal terminal : terminals) {
                terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
                terminal.lastGroupMessage = DbManager.queryLastGroupMessage(userid, terminal.terminalid);
                // The boolean do-not-disturb setting is stored on the terminal as 1 or 0.
                terminal.groupIsDistrub = new TerminalDefault(terminal.terminalid).getGroupIsDistrub() ? 1 : 0;
                terminal.groupIcon = CombineBitmap.getGroupIcon(terminal);
            }
            adapter1.setData(terminals);
        }
    }

    public void onNewSingleMessage(String terminalid, int count) {
        Terminal terminal = findTerminalById(terminalid);
        if (terminal != null) {
            String userid = new AppDefault().getUserid();
            // New messages add to the existing count, e.g. 3 unread plus 2 arriving gives 5; the
            // last message is read again from the database rather than taken from the caller.
            terminal.singleChatCount = terminal.singleChatCount + count;
            terminal.lastSingleMessage = DbManager.queryLastSingleMessage(userid, terminal.terminalid);
            adapter2.update(terminal);
        }
    }

    /**
     * Group counterpart of onNewSingleMessage; only adapter1 is told about the change.
     */
    public void onNewGroupMessage(String terminalid, int count) {
        Terminal terminal = findTerminalById(terminalid);
        if (terminal != null) {
            String userid = new AppDefault().getUserid();
            terminal.groupChatCount = terminal.groupChatCount + count;
            terminal.lastGroupMessage = DbManager.queryLastGroupMessage(userid, terminal.terminalid);
            adapter1.update(terminal);
        }
    }

    /**
     * Linear search by terminalid that returns the first match, or null when no list is set, the
     * list is empty or nothing matches.
     */
    private Terminal findTerminalById(String id) {
        if (terminals == null || terminals.size() == 0) {
            return null;
        }
        for (Terminal terminal : terminals) {
            if (terminal.terminalid.equals(id)) {
                return terminal;
            }
        }
        return null;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with the register call on attach, so the bus does not keep
        // delivering events to a view that is off screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread, which is needed because it touches adapter1. It
     * matches on userterminalid rather than terminalid and stops at the first match. The old URI
     * is evicted from Fresco's cache so the new file is loaded even when the path is unchanged.
     * The list index i is used as the row position, which holds while adapter1 shows the list in
     * the same order.
     */
    public void onEventMainThread(GroupIconAvailable event) {
        if (terminals == null) return;
        for (int i = 0; i < terminals.size(); i++) {
            Terminal terminal = terminals.get(i);
            if (terminal.userterminalid.equals(event.userterminalid)) {
                terminal.groupIcon = ImageUris.getFileUri(event.iconPath);
                Fresco.getImagePipeline().evictFromCache(terminal.groupIcon);
                adapter1.notifyItemChanged(i);
                return;
            }
        }
    }
}
