/*
 * Keeps the home screen's watch list and the selected watch's live data, and talks to CoreService
 * through Messengers. refreshList binds the service once and loads the list through
 * LoadTerminalList. Each loaded list goes into a BehaviorSubject, which replays the latest list to
 * new subscribers, and is also sent to the service. On connect, the ServiceConnection registers
 * replyTo as a listener and resends the last list and the selected watch, so anything set before
 * the bind completed is not lost. handleMessage feeds the service's call-backs into three
 * PublishSubjects, which reach only current subscribers. onDestroy cancels the load, unregisters
 * and unbinds.
 */
package com.obdevex.kids.ui.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.LoadTerminalList;
import com.obdevex.kids.network.request.AuthPhoneParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

/**
 * Model of the home screen. The watch list is loaded by LoadTerminalList (which signs in again
 * silently when needed) and replayed to every tab. CoreService is bound with its Messenger
 * protocol: it gets the list and the selected watch, and calls back with that watch's position,
 * steps and weather.
 */
@EBean
public class HomeModelImp extends SimpleModel implements HomeModel, IHandler {
    @RootContext
    Context context;

    /**
     * Holds the last list; getValue() returns null until the first load succeeds, and every reader
     * here checks for that.
     */
    private final BehaviorSubject<List<Terminal>> terminals = BehaviorSubject.create();
    private final PublishSubject<LocationResult.Data> locations = PublishSubject.create();
    private final PublishSubject<QueryStepDayListResult.Data> stepCounts = PublishSubject.create();
    private final PublishSubject<Weather> weathers = PublishSubject.create();

    /**
     * One Messenger for the model's whole life; it is set as replyTo on every outgoing message so
     * the service's call-backs come back to this object.
     */
    private final Messenger replyTo = new Messenger(new StaticHandler(this));
    /**
     * Null until connected, and again after a disconnect or onDestroy; send() drops any message
     * while it is null.
     */
    private Messenger service;
    /**
     * True once bindService has succeeded. It keeps refreshList from binding twice and tells
     * onDestroy whether to unbind.
     */
    private boolean bound;
    /**
     * Kept so the selection can be sent again whenever the service connects.
     */
    private Terminal currentTerminal;
    private Disposable loading;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // As on a device, a service that gives no binder is not connected
            if (binder == null) {
                return;
            }
            // The order matters: register first so the service has somewhere to reply, then send
            // the cached list, then the selection.
            service = new Messenger(binder);
            send(CoreService.MSG_REGISTER_LISTENER, null);
            List<Terminal> list = terminals.getValue();
            if (list != null) {
                sendTerminals(list);
            }
            if (currentTerminal != null) {
                send(CoreService.MSG_SET_SELECTED_TERMINAL, currentTerminal);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public Observable<List<Terminal>> getTerminals() {
        return terminals;
    }

    @Override
    public void refreshList() {
        if (!bound) {
            // If bindService returns false, bound stays false and the next refresh tries to bind
            // again.
            bound = context.bindService(new Intent(context, CoreService.class), connection, Context.BIND_AUTO_CREATE);
        }
        // A refresh cancels the load already in flight, so only the newest result updates the
        // list; two quick REFRESH_TERMINAL_LIST events give a single onNext.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.create(new LoadTerminalList())
                .compose(new ThreadTransformer<List<Terminal>>())
                .subscribe(new Consumer<List<Terminal>>() {
                    @Override
                    public void accept(List<Terminal> list) throws Exception {
                        terminals.onNext(list);
                        sendTerminals(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged and terminals keeps its last value, so
                        // subscribers receive nothing on a failed load.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public int checkUnreadMsgCount() {
        List<Terminal> list = terminals.getValue();
        int count = 0;
        if (list != null) {
            for (Terminal terminal : list) {
                // Each watch adds both its one-to-one and its group unread counts. For example,
                // two watches with 3+1 and 0+2 unread give 6; before any list exists the result is
                // 0.
                count += DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                count += DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
            }
        }
        return count;
    }

    @Override
    public Terminal getTerminal(String terminalid) {
        List<Terminal> list = terminals.getValue();
        if (list != null) {
            for (Terminal terminal : list) {
                // A linear search of the last list; the first watch with a matching id is
                // returned.
                if (terminal.terminalid.equals(terminalid)) {
                    return terminal;
                }
            }
        }
        return null;
    }

    @Override
    public void authPhone(final AuthPhone authPhone, final boolean pass, Terminal terminal) {
        AppDefault appDefault = new AppDefault();
        AuthPhoneParams params = new AuthPhoneParams(appDefault.getUserkey(), appDefault.getUserid(),
                authPhone.getPhone(), authPhone.getImei(), pass ? 1 : 0, authPhone.getLogid());
        MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params)
                .compose(new ThreadTransformer<BasicResult>())
                .subscribe(new Consumer<BasicResult>() {
                    @Override
                    public void accept(BasicResult result) throws Exception {
                        // With any nonzero code the local record is left unprocessed, so the
                        // request can be answered again.
                        if (result.code != 0) {
                            return;
                        }
                        AuthPhoneDao dao = MyApplication.getInstance().getDefaultSession().getAuthPhoneDao();
                        // The record is stored only after the server accepted the answer, marked
                        // as processed with the chosen answer.
                        authPhone.setIsProcessed(true);
                        authPhone.setIsauth(pass);
                        dao.update(authPhone);
                        // A new follower changes the watch's family
                        if (pass) {
                            refreshList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void setCurrentTerminal(Terminal terminal) {
        currentTerminal = terminal;
        // The selection is kept even when the service is not yet connected; onServiceConnected
        // sends it later.
        send(CoreService.MSG_SET_SELECTED_TERMINAL, terminal);
    }

    @Override
    public Observable<LocationResult.Data> onLocationChange() {
        return locations;
    }

    @Override
    public Observable<QueryStepDayListResult.Data> onStepCountChange() {
        return stepCounts;
    }

    @Override
    public Observable<Weather> onWeatherChange() {
        return weathers;
    }

    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        if (bound) {
            // Unregistering has to happen before unbinding, while service is still set; after
            // that, send() would drop the message.
            send(CoreService.MSG_UN_REGISTER_LISTENER, null);
            context.unbindService(connection);
            bound = false;
            service = null;
        }
    }

    private void sendTerminals(List<Terminal> list) {
        Bundle data = new Bundle();
        // The list travels as a Parcelable array under PARAM_1, the same key that handleMessage
        // reads back.
        data.putParcelableArray(CoreService.PARAM_1, list.toArray(new Terminal[list.size()]));
        send(CoreService.MSG_WHAT_TERMINAL_LIST, data);
    }

    private void send(int what, Object param) {
        if (service == null) {
            return;
        }
        // Every message carries replyTo so the service knows where to answer. A param that is
        // neither a Bundle nor a Terminal, such as null, sends a message with no data.
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        if (param instanceof Bundle) {
            msg.setData((Bundle) param);
        } else if (param instanceof Terminal) {
            Bundle data = new Bundle();
            data.putParcelable(CoreService.PARAM_1, (Terminal) param);
            msg.setData(data);
        }
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * CoreService's call-backs for the selected watch.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // The class loader is set before getParcelable so the app's own Parcelable types can be
        // unpacked from the Bundle.
        data.setClassLoader(HomeModelImp.class.getClassLoader());
        switch (msg.what) {
            case CoreService.MSG_LOCATION_CALL_BACK:
                // Each call-back goes to its own subject; any other what value is ignored.
                locations.onNext((LocationResult.Data) data.getParcelable(CoreService.PARAM_1));
                break;
            case CoreService.MSG_PEDOMETER_CALL_BACK:
                stepCounts.onNext((QueryStepDayListResult.Data) data.getParcelable(CoreService.PARAM_1));
                break;
            case CoreService.MSG_WEATHER_CALL_BACK:
                weathers.onNext((Weather) data.getParcelable(CoreService.PARAM_1));
                break;
            default:
                break;
        }
    }
}
