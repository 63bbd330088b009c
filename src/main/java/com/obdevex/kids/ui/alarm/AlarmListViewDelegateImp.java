/*
 * Shows the alarm list. Once the subclass has bound the views, afterViews sets the title, the back
 * button, the layout manager and the adapter. setData fills the adapter and toggles the empty
 * message, and both setData and onNetworkError stop the refresh spinner. Rows and the add button
 * open AlarmActivity for the stored terminal, either with the row's alarm or without one.
 */
package com.obdevex.kids.ui.alarm;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryAlarmResult;
import com.obdevex.kids.utils.SwipeRefreshObservable;
import com.obdevex.kids.view.SimpleAdapter;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;

import java.util.List;

public class AlarmListViewDelegateImp extends SimpleViewDelegate implements AlarmListViewDelegate {

    /**
     * The fields that are not private are assigned by AlarmListViewDelegateImp_ before it calls
     * afterViews.
     */
    BaseActivity context;
    Title title;
    SwipeRefreshLayout swipe_refresh_ly;
    RecyclerView recycler_view;
    View add_button;
    TextView no_alarm_tv;
    private AlarmAdapter adapter;
    /**
     * Set from the activity's afterViews; each row click and the add button pass it on to
     * AlarmActivity.
     */
    private Terminal terminal;

    void afterViews() {
        title.setTitle(R.string.alarm);
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // remeasuring itself.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AlarmAdapter(context.getLayoutInflater());
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public Observable<Object> onRefresh() {
        // Returns a new SwipeRefreshObservable on each call; the activity's chain subscribes to
        // it, and its retry subscribes to it again.
        return new SwipeRefreshObservable(swipe_refresh_ly);
    }

    @Override
    public void setData(List<QueryAlarmResult.Data> data) {
        // Stops the spinner whether the load came from a pull or from a bus-triggered reload.
        swipe_refresh_ly.setRefreshing(false);
        adapter.setData(data);
        // A null or empty list shows the text. Example: a reply with a nonzero code reaches here
        // as an empty list from the model, so the text becomes visible.
        no_alarm_tv.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNetworkError(int operation) {
        // Only stops the spinner, and the rows already shown stay as they were.
        swipe_refresh_ly.setRefreshing(false);
    }

    void addAlarm() {
        startAlarmActivity(null);
    }

    private void startAlarmActivity(QueryAlarmResult.Data alarm) {
        // Uses the delegate's activity as the starting context.
        AlarmActivity_.IntentBuilder_ builder = AlarmActivity_.intent(context).terminal(terminal);
        // Without an alarm the editor adds a new one.
        if (alarm != null) {
            builder.alarm(alarm);
        }
        builder.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_list;
    }

    /**
     * A row per alarm: name, time and whether it is on. A click opens the alarm.
     */
    class AlarmAdapter extends SimpleAdapter<QueryAlarmResult.Data, AlarmAdapter.ViewHolder> {

        AlarmAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_alarm, parent, false));
        }

        @Override
        protected void bindViewHolder(final QueryAlarmResult.Data data, ViewHolder holder, int position) {
            holder.name_tv.setText(data.name);
            holder.time_tv.setText(data.time);
            // Only an isopen of 1 reads as opened; every other value, 0 included, reads as closed.
            holder.state_tv.setText(data.isopen == 1 ? R.string.opened : R.string.closed);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAlarmActivity(data);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name_tv, time_tv, state_tv;

            /**
             * The three lookups run once per holder, not on every bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                name_tv = (TextView) itemView.findViewById(R.id.name_tv);
                time_tv = (TextView) itemView.findViewById(R.id.time_tv);
                state_tv = (TextView) itemView.findViewById(R.id.state_tv);
            }
        }
    }
}
