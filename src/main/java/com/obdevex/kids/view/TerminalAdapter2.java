/*
 * Binds Terminal entries into list rows that show an icon, an unread badge from singleChatCount,
 * the name, and the last single-chat message or a placeholder. Each bind builds a fresh
 * ListenerWrapper that holds that row's Terminal and the listener set at that moment, and shares
 * it between the whole row and the call icon. The wrapper tells the two apart by view id and
 * forwards to onCall or onClick. Because the listener is captured at bind time, setListener only
 * reaches rows bound after it is called.
 */
package com.obdevex.kids.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.Terminal;
import com.facebook.drawee.view.SimpleDraweeView;

public class TerminalAdapter2 extends SimpleAdapter<Terminal, TerminalAdapter2.ViewHolder> {

    private Listener listener;

    public TerminalAdapter2(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_terminal_single_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(Terminal terminal, TerminalAdapter2.ViewHolder holder, int position) {
        holder.icon_sdv.setImageURI(terminal.icon);
        holder.badge.setMessageCount(terminal.singleChatCount);
        holder.subject_tv.setText(terminal.name);
        // TextUtils.isEmpty is true for both null and "", so either case shows the no_chat_log
        // placeholder instead of a blank line.
        if (TextUtils.isEmpty(terminal.lastSingleMessage)) {
            holder.info_tv.setText(R.string.no_chat_log);
        } else {
            holder.info_tv.setText(terminal.lastSingleMessage);
        }
        // A new wrapper is needed on every bind because holders are reused for other terminals.
        // One shared wrapper would report clicks for the wrong Terminal.
        ListenerWrapper wrapper = new ListenerWrapper(terminal, listener);
        holder.itemView.setOnClickListener(wrapper);
        holder.call_iv.setOnClickListener(wrapper);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView icon_sdv;
        BadgeView badge;
        TextView subject_tv;
        TextView info_tv;
        ImageView call_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_sdv = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            badge = (BadgeView) itemView.findViewById(R.id.badge);
            subject_tv = (TextView) itemView.findViewById(R.id.subject_tv);
            info_tv = (TextView) itemView.findViewById(R.id.info_tv);
            call_iv = (ImageView) itemView.findViewById(R.id.call_iv);
        }
    }

    static class ListenerWrapper implements View.OnClickListener {
        private Listener listener;
        private Terminal terminal;

        public ListenerWrapper(Terminal terminal, Listener listener) {
            this.terminal = terminal;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks on the row and on the call icon are silently ignored.
            if (listener != null) {
                // Only a click on call_iv goes to onCall. Any other view carrying this wrapper,
                // which here is the row itself, goes to onClick.
                if (v.getId() == R.id.call_iv) {
                    listener.onCall(terminal);
                } else {
                    listener.onClick(terminal);
                }
            }
        }
    }

    public interface Listener {
        void onCall(Terminal terminal);

        void onClick(Terminal terminal);
    }
}
