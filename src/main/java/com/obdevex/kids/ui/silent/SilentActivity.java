/*
 * Edits one silent-period schedule and saves it through a model chosen by mode. afterViews seeds
 * default data when none was passed in and hands it to the view delegate. It then subscribes to
 * the delegate's save clicks and sends each one to the model's add or update call. A failed
 * request is reported to the delegate, and the stream resubscribes so later taps still work. A
 * success posts a list refresh and closes the screen; the subscription is disposed in onDestroy.
 */
package com.obdevex.kids.ui.silent;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QuerySilenceResult;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SilentActivity extends BaseActivity {
    /**
     * Operation codes passed to the delegate's error callbacks so it can tell a failed add from a
     * failed update.
     */
    static final int OPERATION_UPDATE = 100, OPERATION_ADD = 101;
    int mode;
    SilentViewDelegate viewDelegate;
    Terminal terminal;
    /**
     * The schedule being edited; a null silenceid means a new record, so every add-or-update
     * decision reads this field.
     */
    QuerySilenceResult.Data silent;
    SilentModel model;
    private Disposable disposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void afterInject() {
        // Mode 1 switches to the SilentModelImp2 request set; any other mode leaves model as
        // already assigned.
        if (mode == 1) {
            model = SilentModelImp2_.getInstance_(this);
        }
    }

    void afterViews() {
        // With no schedule supplied, the defaults are 08:00 to 12:00, switched on.
        if (silent == null) {
            silent = new QuerySilenceResult.Data();
            silent.begintime = "08:00";
            silent.endtime = "12:00";
            // 62 is 2+4+8+16+32, which calculateWeek maps to Monday through Friday.
            silent.week = 62;
            silent.isopen = 1;
        }
        viewDelegate.setData(silent);
        // The delegate writes its edits into this same silent object, so the silenceid checks
        // below see the record being saved.
        disposable = viewDelegate.onSave().flatMap(new Function<QuerySilenceResult.Data, ObservableSource<BasicResult>>() {
            @Override
            public ObservableSource<BasicResult> apply(QuerySilenceResult.Data data) throws Exception {
                if (silent.silenceid == null)
                    return model.add(data, terminal);
                else return model.update(data, terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (silent.silenceid == null)
                    viewDelegate.onNetworkError(OPERATION_ADD);
                else viewDelegate.onNetworkError(OPERATION_UPDATE);
            }
        }).retry().subscribe(new Consumer<BasicResult>() {
            @Override
            public void accept(BasicResult result) throws Exception {
                // Code 0 is treated as success; any other code goes to onServerError so the
                // delegate can re-enable saving.
                if (result.code == 0) {
                    RxBus.getInstance().post(Event.REFRESH_LIST);
                    finish();
                } else {
                    if (silent.silenceid == null)
                        viewDelegate.onServerError(OPERATION_ADD, result.code);
                    else viewDelegate.onServerError(OPERATION_UPDATE, result.code);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the click subscription, which retry would otherwise keep alive after the
        // screen is gone.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }
}
