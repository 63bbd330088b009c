/*
 * Hosts the silence-period list and turns the view delegate's refresh, update and delete events
 * into model requests. afterInject picks the group-chat model when mode is GROUP_CHAT_DISTRUB_MODE
 * and passes the mode to the view. afterViews then subscribes the three event streams and an RxBus
 * listener, and collects every subscription in compositeDisposable. Results go back to the view as
 * setData, updateSuccess, deleteSuccess or error callbacks tagged with an OPERATION_ constant, and
 * onDestroy disposes them all.
 */
package com.obdevex.kids.ui.groupchatsilent;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class SilentListActivity extends BaseActivity{

    public static final int SILENT_MODE=0;
    public static final int GROUP_CHAT_DISTRUB_MODE=1;
    SilentListViewDelegate viewDelegate;
    SilentListModel model;
    Terminal terminal;
    /**
     * Tags passed to onNetworkError and onServerError so the view can tell which request failed.
     */
    static final int OPERATION_LIST=100;
    static final int OPERATION_DELETE=101;
    static final int OPERATION_UPDATE=102;
    CompositeDisposable compositeDisposable;
    QuerySilenceResult.Data pendingDelete;
    int mode=SILENT_MODE;
    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Only group-chat mode replaces model here; in SILENT_MODE the model already in the field is
     * kept.
     */
    void afterInject(){
        if(mode==GROUP_CHAT_DISTRUB_MODE){
            model=SilentListModelImp2_.getInstance_(this);
        }
        viewDelegate.setMode(mode);
    }
    void afterViews(){
        // viewDelegate, model and terminal must be set before this runs, since setTerminal is
        // called at once and the stream functions read these fields on every event.
        compositeDisposable = new CompositeDisposable();
        viewDelegate.setTerminal(terminal);
        //更新列表
        Disposable refreshDisposable = viewDelegate.onRefresh().flatMap(new Function<Object, ObservableSource<List<QuerySilenceResult.Data>>>() {
            @Override
            public ObservableSource<List<QuerySilenceResult.Data>> apply(Object o) throws Exception {
                // The add button stays disabled while a list request runs. The view enables it
                // again in setData or on a list network error.
                viewDelegate.setAddButtonEnable(false);
                return model.getSilentTime(terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // After this report, retry() resubscribes the whole chain, including the refresh
                // source. A failed request therefore does not end the stream, and the next
                // pull-to-refresh still sends a request.
                viewDelegate.onNetworkError(OPERATION_LIST);
            }
        }).retry().subscribe(new Consumer<List<QuerySilenceResult.Data>>() {
            @Override
            public void accept(List<QuerySilenceResult.Data> data) throws Exception {
                viewDelegate.setData(data);
            }
        });
        Disposable updateDisposable = viewDelegate.onUpdate().flatMap(new Function<QuerySilenceResult.Data, ObservableSource<BasicResult>>() {
            // flatMap lets requests from several switch toggles be in flight at once, and each
            // reply is handled on its own.
            @Override
            public ObservableSource<BasicResult> apply(QuerySilenceResult.Data data) throws Exception {
                return model.update(data,terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // retry() then resubscribes, so later toggles still send updates.
                viewDelegate.onNetworkError(OPERATION_UPDATE);
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult basicResult) throws Exception {
                // A reply code of 0 means success; any other code goes to the view with
                // OPERATION_UPDATE.
                if(basicResult.code==0){
                    viewDelegate.updateSuccess();
                }else {
                    viewDelegate.onServerError(OPERATION_UPDATE,basicResult.code);
                }
            }
        });
        // concatMap waits for each delete reply before it starts the next, which keeps
        // pendingDelete paired with its reply.
        Disposable deleteDisposable = viewDelegate.onDelete().concatMap(new Function<QuerySilenceResult.Data, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(QuerySilenceResult.Data data) throws Exception {
                // Remembers the item so a successful reply can remove it. Deletes run one at a
                // time, so the reply is always that item's.
                pendingDelete=data;
                return model.delete(data,terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                viewDelegate.onNetworkError(OPERATION_DELETE);
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult basicResult) throws Exception {
                if(basicResult.code==0){
                    viewDelegate.deleteSuccess(pendingDelete);
                }else {
                    viewDelegate.onServerError(OPERATION_DELETE,basicResult.code);
                }
            }
        });
        compositeDisposable.add(refreshDisposable);
        compositeDisposable.add(updateDisposable);
        compositeDisposable.add(deleteDisposable);
        // A REFRESH_LIST event posted on RxBus reloads the list; other event values are ignored.
        Disposable eventDisposable = RxBus.getInstance().register(Event.class).subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) throws Exception {
                switch (event){
                    case REFRESH_LIST:
                        refreshData();
                        break;
                }
            }
        });
        compositeDisposable.add(eventDisposable);
    }

    /**
     * One-off reload outside the refresh stream. Its subscription joins compositeDisposable so
     * onDestroy cancels it too, and a failure reports OPERATION_LIST with no retry.
     */
    private void refreshData() {
        viewDelegate.setAddButtonEnable(false);
        model.getSilentTime(terminal).subscribe(new Observer<List<QuerySilenceResult.Data>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<QuerySilenceResult.Data> datas) {
                viewDelegate.setData(datas);
            }

            @Override
            public void onError(Throwable e) {
                viewDelegate.onNetworkError(OPERATION_LIST);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If afterViews never ran, compositeDisposable is still null.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
