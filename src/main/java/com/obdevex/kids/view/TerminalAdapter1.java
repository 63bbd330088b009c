/*
 * Binds Terminal objects to group-chat rows in a RecyclerView through the createViewHolder and
 * bindViewHolder hooks of its SimpleAdapter base. Each row shows the group icon, an unread badge,
 * a formatted title, the last group message and a state icon. A row click reports the bound
 * terminal to the Listener set on the adapter.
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

public class TerminalAdapter1 extends SimpleAdapter<Terminal, TerminalAdapter1.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon_sdv;
        BadgeView badge;
        TextView subject_tv;
        TextView info_tv;
        ImageView state_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            icon_sdv = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            badge = (BadgeView) itemView.findViewById(R.id.badge);
            subject_tv = (TextView) itemView.findViewById(R.id.subject_tv);
            info_tv = (TextView) itemView.findViewById(R.id.info_tv);
            state_iv = (ImageView) itemView.findViewById(R.id.state_iv);
        }
    }

    /**
     * Format string loaded once in the constructor; bindViewHolder fills it with the terminal name
     * and the member count.
     */
    private final String pattern;

    public TerminalAdapter1(LayoutInflater layoutInflater) {
        super(layoutInflater);
        pattern = layoutInflater.getContext().getString(R.string.group_chat_title);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_terminal_group_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(final Terminal item, ViewHolder holder, int position) {
        holder.icon_sdv.setImageURI(item.groupIcon);
        holder.badge.setMessageCount(item.groupChatCount);
        // The member count is the guardians plus one, so two guardians give 3.
        holder.subject_tv.setText(String.format(pattern, item.name, item.guardians.size() + 1));
        // TextUtils.isEmpty treats both null and an empty string as no message, and the
        // placeholder text is shown instead.
        if (TextUtils.isEmpty(item.lastGroupMessage)) {
            holder.info_tv.setText(R.string.no_chat_log);
        } else {
            holder.info_tv.setText(item.lastGroupMessage);
        }
        if (item.groupIsDistrub == 1) {
            holder.state_iv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            holder.state_iv.setVisibility(View.INVISIBLE);
        }

        // The wrapper captures the listener in place at bind time, so a listener set later only
        // reaches a row after that row is bound again. With no listener, a click does nothing.
        holder.itemView.setOnClickListener(new ListenerWrapper(item, listener));
    }

    static class ListenerWrapper implements View.OnClickListener {
        private Terminal terminal;
        private Listener listener;

        public ListenerWrapper(Terminal terminal, Listener listener) {
            this.terminal = terminal;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(terminal);
            }
        }
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClick(Terminal terminal);
    }
}
