/*
 * Drives the alarm list from two streams started in afterViews. Refresh signals from the delegate
 * become getAlarms requests, and the lists they return go to setData. REFRESH_LIST events on RxBus
 * trigger a one-off reload through refreshData. Both subscriptions are kept in
 * compositeDisposable, which onDestroy disposes, so neither stream delivers to the delegate once
 * it is disposed.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryAlarmResult;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * The watch's alarms. A row opens AlarmActivity with its alarm, the add button without one; the
 * list loads on open and on each pull, and again when AlarmActivity posts REFRESH_LIST.
 */
public class AlarmListActivity extends BaseActivity {

    /**
     * Passed to onNetworkError so the delegate can tell that the list load failed.
     */
    static final int OPERATION_LIST = 100;
    Terminal terminal;
    AlarmListViewDelegate viewDelegate;
    AlarmListModel model;
    CompositeDisposable compositeDisposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterViews() {
        // Created here rather than at construction, which is why onDestroy checks it for null.
        compositeDisposable = new CompositeDisposable();
        viewDelegate.setTerminal(terminal);
        // flatMap does not cancel a load that is still running, so an older request and a newer
        // pull can both call setData, in the order they complete.
        compositeDisposable.add(viewDelegate.onRefresh().flatMap(new Function<Object, ObservableSource<List<QueryAlarmResult.Data>>>() {
            @Override
            public ObservableSource<List<QueryAlarmResult.Data>> apply(Object o) throws Exception {
                return model.getAlarms(terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reports the failure. retry then resubscribes to the whole upstream chain,
                // including the onRefresh source, so later pulls still load; without it, the first
                // error would end the subscription.
                viewDelegate.onNetworkError(OPERATION_LIST);
            }
        }).retry().subscribe(new Consumer<List<QueryAlarmResult.Data>>() {
            @Override
            public void accept(List<QueryAlarmResult.Data> data) throws Exception {
                viewDelegate.setData(data);
            }
        }));
        compositeDisposable.add(RxBus.getInstance().register(Event.class).subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) throws Exception {
                // Every other event is ignored.
                if (event == Event.REFRESH_LIST) {
                    refreshData();
                }
            }
        }));
    }

    private void refreshData() {
        // Unlike the refresh chain, an error here ends only this single request and is reported
        // once.
        compositeDisposable.add(model.getAlarms(terminal).subscribe(new Consumer<List<QueryAlarmResult.Data>>() {
            @Override
            public void accept(List<QueryAlarmResult.Data> data) throws Exception {
                viewDelegate.setData(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                viewDelegate.onNetworkError(OPERATION_LIST);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if afterViews never ran.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
