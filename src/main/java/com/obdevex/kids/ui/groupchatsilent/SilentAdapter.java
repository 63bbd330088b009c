/*
 * Renders each silence period as a list row and reports row actions to one Listener.
 * bindViewHolder turns the week bit mask into day text, shows the begin-end time and the on/off
 * state, then attaches a fresh ListenerWrapper holding the row's data, its holder and the listener
 * set at bind time. The wrapper restyles the row itself when the switch flips, then forwards the
 * change, delete or click to the Listener. A later setListener reaches only rows bound after it.
 */
package com.obdevex.kids.ui.groupchatsilent;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.SwipeInit;

public class SilentAdapter extends SimpleAdapter<QuerySilenceResult.Data,SilentAdapter.ViewHolder> {

    private Listener listener;
    /**
     * Position i names the day of mask bit 6 - i: index 0 is Saturday (bit 6) and index 6 is
     * Sunday (bit 0), matching the right-aligned binary string built in bindViewHolder.
     */
    private final String[] dayNames;

    public SilentAdapter(LayoutInflater inflater) {
        super(inflater);

        Resources resources = inflater.getContext().getResources();
        dayNames = new String[]{resources.getString(R.string.week_saturday),
                resources.getString(R.string.week_friday),
                resources.getString(R.string.week_thursday),
                resources.getString(R.string.week_wednesday),
                resources.getString(R.string.week_tuesday),
                resources.getString(R.string.week_monday),
                resources.getString(R.string.week_sunday)};
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_silent_time,parent,false);
        // The inflated row goes through SwipeInit.swipeDeleteSupport before the holder is built,
        // and the holder finds its views, including swipe_delete_button, inside the view that call
        // returns.
        return new ViewHolder(SwipeInit.swipeDeleteSupport(root,true));
    }

    @Override
    protected void bindViewHolder(QuerySilenceResult.Data data, ViewHolder holder, int position) {
        // Full sets get one label: 62 is bits 1 to 5 (Monday to Friday), 65 is bits 0 and 6
        // (Sunday and Saturday), and 127 is all seven bits.
        if (data.week == 62) {
            holder.weeks_tv.setText(R.string.week_days);
        } else if (data.week == 65) {
            holder.weeks_tv.setText(R.string.week_weekend);
        } else if (data.week == 127) {
            holder.weeks_tv.setText(R.string.week_all);
        } else {
            // week is a 7-bit mask; bit 0 is Sunday, bit 6 is Saturday
            char[] chars = {'0', '0', '0', '0', '0', '0', '0'};
            // Right-aligns the binary digits in the seven zero slots, so chars[6] holds bit 0. The
            // mask must fit in 7 bits (0 to 127), or the copy's start index would be negative.
            // Example: week 5 is "101", giving "0000101".
            char[] binary = Integer.toBinaryString(data.week).toCharArray();
            System.arraycopy(binary, 0, chars, 7 - binary.length, binary.length);
            StringBuilder sb = new StringBuilder();
            // Walks from Sunday (index 6) toward Saturday and puts the ideographic comma before
            // each day. For week 5 this yields Sunday, then Tuesday (index 4).
            for (int i = chars.length - 1; i >= 0; i--) {
                if ('1' == chars[i]) {
                    sb.append("\u3001").append(dayNames[i]);
                }
            }
            // Drops the leading separator. A mask of 0 leaves the builder empty, so the row shows
            // an empty string.
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            holder.weeks_tv.setText(sb.toString());
        }
        holder.time_tv.setText(data.begintime + "-" + data.endtime);
        // detach the previous item's listener so setChecked below does not report a change for it
        holder.is_open_switch.setOnCheckedChangeListener(null);
        if (data.isopen == 1) {
            holder.state_tv.setText(R.string.opened);
            holder.state_iv.setEnabled(true);
            holder.is_open_switch.setChecked(true);
            holder.time_tv.setTextColor(Color.parseColor("#44cab9"));
        } else {
            holder.state_tv.setText(R.string.closed);
            holder.state_iv.setEnabled(false);
            holder.is_open_switch.setChecked(false);
            holder.time_tv.setTextColor(Color.parseColor("#D5D5D5"));
        }

        // A new wrapper per bind keeps a recycled holder's callbacks tied to the item now shown.
        ListenerWrapper wrapper = new ListenerWrapper(holder,data, listener);
        holder.is_open_switch.setOnCheckedChangeListener(wrapper);
        holder.swipe_delete_button.setOnClickListener(wrapper);
        holder.list_item_view.setOnClickListener(wrapper);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    static class ListenerWrapper implements CompoundButton.OnCheckedChangeListener
            ,View.OnClickListener{

        private QuerySilenceResult.Data data;
        private Listener listener;private ViewHolder holder;

        public ListenerWrapper(ViewHolder holder, QuerySilenceResult.Data data, Listener listener) {
            this.data = data;
            this.listener = listener;
            this.holder=holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Repeats the open/closed styling from bindViewHolder so the row changes at once,
            // before the update request has any reply.
            if (isChecked) {
                holder.state_tv.setText(R.string.opened);
                holder.state_iv.setEnabled(true);
                holder.time_tv.setTextColor(Color.parseColor("#44cab9"));
            } else {
                holder.state_tv.setText(R.string.closed);
                holder.state_iv.setEnabled(false);
                holder.time_tv.setTextColor(Color.parseColor("#D5D5D5"));
            }
            if (listener != null) {
                listener.onChange(data,isChecked);
            }
        }

        @Override
        public void onClick(View v) {
            // The delete button goes to onDelete; the row view, the only other view given this
            // wrapper as click listener, goes to onClick.
            if(v.getId()==R.id.swipe_delete_button){
                listener.onDelete(data);
            }else {
                listener.onClick(data);
            }
        }
    }

    public interface Listener{
        void onChange(QuerySilenceResult.Data data, boolean isopen);
        void onDelete(QuerySilenceResult.Data data);
        void onClick(QuerySilenceResult.Data data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public final TextView state_tv;
        public final ImageView state_iv;
        public final Switch is_open_switch;
        public final TextView weeks_tv;
        public final TextView time_tv;
        public final View swipe_delete_button;
        public final View list_item_view;


        public ViewHolder(View itemView) {
            super(itemView);
            state_tv = (TextView) itemView.findViewById(R.id.state_tv);
            state_iv=(ImageView)itemView.findViewById(R.id.state_iv);
            is_open_switch = (Switch) itemView.findViewById(R.id.is_open_switch);
            weeks_tv = (TextView) itemView.findViewById(R.id.weeks_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            swipe_delete_button=itemView.findViewById(R.id.swipe_delete_button);
            list_item_view=itemView.findViewById(R.id.list_item_view);
        }
    }
}
