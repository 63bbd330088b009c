/*
 * Drives the silence list screen. It fills the RecyclerView through SilentAdapter, shows how many
 * more periods may be added, and opens SilentActivity_ to add or edit one. Adapter callbacks are
 * pushed into the update and delete subjects that SilentListActivity subscribes to, and the
 * activity answers through setData, deleteSuccess and the error callbacks. setMode supplies the
 * title and limit, afterViews builds views from them, and setTerminal arms the add button.
 */
package com.obdevex.kids.ui.groupchatsilent;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QuerySilenceResult;
import com.obdevex.kids.ui.silent.SilentActivity_;
import com.obdevex.kids.utils.SwipeRefreshObservable;
import com.obdevex.kids.view.Title;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class SilentListViewDelegateImp extends SimpleViewDelegate implements SilentListViewDelegate{

    BaseActivity context;
    RecyclerView recycler_view;
    Title title;
    SwipeRefreshLayout swipe_refresh_ly;
    TextView count_tv;
    TextView add_button;
    TextView no_silent_time_tv1;
    TextView no_silent_time_tv2;
    /**
     * Bridge adapter callbacks to the activity's streams; onDestroy completes both.
     */
    PublishSubject<QuerySilenceResult.Data>update=PublishSubject.create();
    PublishSubject<QuerySilenceResult.Data> delete = PublishSubject.create();
    private SilentAdapter silentAdapter;
    private Terminal terminal;
    /**
     * The list last passed to setData; deleteSuccess removes items from it and shows it again.
     */
    private List<QuerySilenceResult.Data> silentList;
    String titleText="";
    private String pattern;
    /**
     * Most periods allowed. The remaining count shown is this minus the list size, floored at 0.
     */
    private int maxCount=5;
    private int mode;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completing the subjects ends the activity's update and delete chains. Rows bound earlier
        // keep the listener their wrapper captured.
        silentAdapter.setListener(null);
        update.onComplete();
        delete.onComplete();
    }

    void afterViews(){
        title.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        title.setTitle(titleText);
        // titleText is read only here, so setMode must run before afterViews for the title and
        // counter sentence to match the mode. Html.fromHtml shows the remaining count that
        // replaces %d in red.
        pattern=context.getString(R.string.you_can_add)+"<font color=\"#f10000\">&nbsp %d &nbsp</font>"+context.getString(R.string.pcs)+titleText;
        count_tv .setText(Html.fromHtml(String.format(pattern,maxCount)));
        no_silent_time_tv1.setText(R.string.none);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        silentAdapter=new SilentAdapter(context.getLayoutInflater());
        recycler_view.setAdapter(silentAdapter);
        silentAdapter.setListener(new SilentAdapter.Listener() {
            @Override
            public void onChange(QuerySilenceResult.Data data, boolean isopen) {
                // The shared item is changed in place before it is emitted, so the list already
                // holds the new state when the update request is built.
                data.isopen=isopen?1:0;
                update.onNext(data);
            }

            @Override
            public void onDelete(QuerySilenceResult.Data data) {
                delete.onNext(data);
            }

            @Override
            public void onClick(QuerySilenceResult.Data data) {
                startSilentActivity(data);
            }
        });
    }

    @Override
    public Observable<Object> onRefresh() {
        return new SwipeRefreshObservable(swipe_refresh_ly);
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item opens SilentActivity_ for a new period. The add button does nothing
                // until setTerminal has run.
                startSilentActivity(null);
            }
        });
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        if(mode== SilentListActivity.GROUP_CHAT_DISTRUB_MODE){
            maxCount=5;
            titleText=context.getString(R.string.chat_silent_time);
        }else {
            // Silent mode uses a literal title and keeps maxCount at its initial 5.
            titleText="上课静音时段";
        }
    }

    /**
     * Always passes terminal and mode, and passes the item under "silent" only when editing an
     * existing one.
     */
    private void startSilentActivity(QuerySilenceResult.Data data){
        Intent intent = new Intent(context, SilentActivity_.class);
        intent.putExtra("terminal",terminal);
        intent.putExtra("mode",mode);
        if(data!=null){
            intent.putExtra("silent",data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onNetworkError(int operation) {
        // Only list failures change the screen: the add button is enabled again and the refresh
        // spinner stops. Update and delete failures show nothing here.
        switch (operation){
            case SilentListActivity.OPERATION_LIST:
                setAddButtonEnable(true);
                swipe_refresh_ly.setRefreshing(false);
                break;
        }
    }

    @Override
    public void setAddButtonEnable(boolean enable) {
        add_button.setEnabled(enable);
    }

    @Override
    public void setData(List<QuerySilenceResult.Data> data) {
        setAddButtonEnable(true);
        silentList=data;
        swipe_refresh_ly.setRefreshing(false);
        silentAdapter.setData(data);

        // A null or empty list shows both empty-state texts and the full maxCount.
        if (data==null||data.size()==0){
            no_silent_time_tv1.setVisibility(View.VISIBLE);
            no_silent_time_tv2.setVisibility(View.VISIBLE);
            count_tv.setText(Html.fromHtml(String.format(pattern,maxCount)));
            add_button.setVisibility(View.VISIBLE);
        }else {
            no_silent_time_tv1.setVisibility(View.INVISIBLE);
            no_silent_time_tv2.setVisibility(View.INVISIBLE);
            // Example: with maxCount 5 and 3 items the text shows 2 and the add button stays. With
            // 5 or more items it shows 0 and the button is removed.
            int count = maxCount-data.size();
            if(count>0){
                count_tv.setText(Html.fromHtml(String.format(pattern, count)));
                add_button.setVisibility(View.VISIBLE);
            }else {
                count_tv.setText(Html.fromHtml(String.format(pattern,0)));
                add_button.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public Observable<QuerySilenceResult.Data> onUpdate() {
        return update;
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public Observable<QuerySilenceResult.Data> onDelete() {
        return delete;
    }

    @Override
    public void deleteSuccess(QuerySilenceResult.Data data) {
        // Removes the item from the stored list, then runs setData again so the counter, empty
        // state and add button follow the new size.
        silentList.remove(data);
        setData(silentList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_silent_list;
    }
}
