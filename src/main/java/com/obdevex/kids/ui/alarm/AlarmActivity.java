/*
 * Shows one alarm for editing and turns each save click into an add or update request. afterViews
 * fills in a default alarm when none is set and hands it to the view delegate. It then chains the
 * delegate's save clicks through the model: a missing alarmid means add, otherwise update. Result
 * code 0 posts REFRESH_LIST and closes the screen; any other code, or a network error, goes back
 * to the delegate so it can re-enable saving. The subscription is kept in disposable and ended in
 * onDestroy.
 */
package com.obdevex.kids.ui.alarm;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryAlarmResult.Data;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Date;

public class AlarmActivity extends BaseActivity {

    static final int OPERATION_UPDATE = 100, OPERATION_ADD = 101;
    Terminal terminal;

    Data alarm;

    AlarmViewDelegate viewDelegate;

    AlarmModel model;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterViews() {

        if (alarm == null) {
            alarm = new Data();
            Date dateNow = new Date();
            // Zero-padded HH:mm, the form the delegates split on ':' and parse back into hour and
            // minute.
            alarm.time = String.format("%02d:%02d", dateNow.getHours(), dateNow.getMinutes());
            // 62 is 2+4+8+16+32, which the delegates' calculateWeek mapping reads as Monday
            // through Friday checked and the weekend unchecked.
            alarm.week = 62;
            alarm.isopen = 1;
            alarm.name = "闹钟";
        }
        viewDelegate.setData(alarm);


        disposable = viewDelegate.onSave().flatMap(new Function<Data, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(Data data) throws Exception {
                // The delegates emit the same object they were given in setData, so alarm and data
                // are one object and alarmid tells add from update.
                if (alarm.alarmid == null) {
                    return model.add(data, terminal);
                }
                return model.update(data, terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (alarm.alarmid == null) {
                    viewDelegate.onNetworkError(OPERATION_ADD);
                } else {
                    viewDelegate.onNetworkError(OPERATION_UPDATE);
                }
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                if (result.code == 0) {
                    RxBus.getInstance().post(Event.REFRESH_LIST);
                    finish();
                } else {
                    if (alarm.alarmid == null) {
                        viewDelegate.onServerError(OPERATION_ADD, result.code);
                    } else {
                        viewDelegate.onServerError(OPERATION_UPDATE, result.code);
                    }
                }
            }
        });
    }

    private Disposable disposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
