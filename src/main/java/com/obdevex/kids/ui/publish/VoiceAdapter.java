/*
 * Binds a list of GrowUpVoice items into rows that each show a voice clip view, a checkbox and a
 * date label. bindViewHolder sizes the date label as a 25dp header when the item carries a
 * datetime, and as a 5dp gap when it doesn't. It then ties the checkbox to the item through a
 * ListenerWrapper, which writes the new state into the item and lets the optional Listener veto
 * it. setListener should be called before rows are bound, because each wrapper captures the
 * listener current at bind time.
 */
package com.obdevex.kids.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.GrowUpVoice;
import com.obdevex.kids.logic.MessageEventHandler;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.chat.VoiceMessageView;

public class VoiceAdapter extends SimpleAdapter<GrowUpVoice, VoiceAdapter.ViewHolder> {
    /**
     * Pixel heights for the date label, computed once in the constructor so binding does no
     * density conversion per row.
     */
    private final int dp25;
    private final int dp5;
    private Listener listener;

    public interface Listener {
        /**
         * @return false 表示阻止动作。
         */
        boolean onCheckedChanged(GrowUpVoice growUpVoice);
    }

    public VoiceAdapter(LayoutInflater inflater) {
        super(inflater);
        dp25 = DensityUtil.dip2px(inflater.getContext(), 25);
        // Integer division of the 25dp pixel value, so if dip2px returns 75 this is 15, and a
        // return of 77 also gives 15.
        dp5 = dp25 / 5;
    }

    @Override
    protected VoiceAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_growup_voice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(final GrowUpVoice growUpVoice, VoiceAdapter.ViewHolder holder, int position) {
        holder.voiceMessageView.setData(growUpVoice.duration, true);

        if (growUpVoice.datetime != null) {
            holder.date_tv.setText(growUpVoice.datetime);
            ViewGroup.LayoutParams layoutParams = holder.date_tv.getLayoutParams();
            layoutParams.height = dp25;
            holder.date_tv.setLayoutParams(layoutParams);
        } else {
            holder.date_tv.setText("");
            ViewGroup.LayoutParams layoutParams = holder.date_tv.getLayoutParams();
            layoutParams.height = dp5;
            holder.date_tv.setLayoutParams(layoutParams);
        }

        // 复用的视图仍带有上一项的监听，先移除，避免改动上一项的状态
        holder.checkbox.setOnCheckedChangeListener(null);
        // The item's state is applied while no listener is attached, so restoring it never reaches
        // the Listener.
        holder.checkbox.setChecked(growUpVoice.isChecked);

        // A fresh wrapper per bind holds this row's current item and the listener as it is now, so
        // a later setListener only affects rows bound afterwards.
        holder.checkbox.setOnCheckedChangeListener(new VoiceAdapter.ListenerWrapper(growUpVoice, listener));

        holder.voiceMessageView.setListener(new MessageEventHandler.VoiceListenerWrapper(growUpVoice));
    }

    public void setListener(VoiceAdapter.Listener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public VoiceMessageView voiceMessageView;
        public CheckBox checkbox;
        public TextView date_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            voiceMessageView = (VoiceMessageView) itemView.findViewById(R.id.voice_view);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
        }
    }

    /**
     * Keeps the item's isChecked in step with the checkbox and undoes any change the Listener
     * refuses.
     */
    static class ListenerWrapper implements CompoundButton.OnCheckedChangeListener {
        private GrowUpVoice growUpVoice;
        private Listener listener;

        public ListenerWrapper(GrowUpVoice growUpVoice, Listener listener) {
            this.growUpVoice = growUpVoice;
            this.listener = listener;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //先更新数据状态
            growUpVoice.isChecked = isChecked;
            if (listener != null && !listener.onCheckedChanged(growUpVoice)) {
                //监听者拒绝，恢复原状态
                buttonView.setChecked(!isChecked);
                growUpVoice.isChecked = !isChecked;
            }
        }
    }
}
