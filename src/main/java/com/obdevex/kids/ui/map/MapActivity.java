/*
 * Connects the map screen's model to its view delegate once the views exist. afterViews fires two
 * one-shot loads, the last position and today's steps. It also subscribes to three delegate
 * streams. The locate-now and track tap streams turn each emission into a model request through
 * flatMap. The phone-position toggle keeps its own disposable, so each toggle replaces the
 * previous location listener. Every subscription is released in onDestroy.
 */
package com.obdevex.kids.ui.map;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.PromptUtil;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * The watch on the map: its last position with the bubble, locate-now, the day's track with
 * playback, the map type and the phone's own position.
 */
public class MapActivity extends BaseActivity {
    /**
     * Filled from the intent extra by MapActivity_; the model reads terminal.terminalid, so it
     * must be non-null before afterViews runs.
     */
    Terminal terminal;

    MapViewDelegate viewDelegate;

    MapModel model;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Held outside the composite so that toggling off can dispose just this stream; null while the
     * phone position is hidden.
     */
    private Disposable phoneLocationDisposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Needs terminal, viewDelegate and model all set; the generated subclass assigns them before
     * super.onCreate and calls this once the content view is set.
     */
    void afterViews() {
        viewDelegate.setTerminal(terminal);

        // The empty error consumer keeps a failed load from reaching RxJava's global error
        // handler; on failure the view simply gets no showLastLocation call.
        disposables.add(model.lastLocation(terminal).subscribe(new Consumer<LocationResult.Data>() {
            @Override
            public void accept(LocationResult.Data data) throws Exception {
                viewDelegate.showLastLocation(data, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
        // Same pattern as the last position: a failure is swallowed and setStepCount is never
        // called.
        disposables.add(model.stepCount(terminal).subscribe(new Consumer<QueryStepDayListResult.Data>() {
            @Override
            public void accept(QueryStepDayListResult.Data data) throws Exception {
                viewDelegate.setStepCount(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

        // A failed session reaches the view as a null result, and retry() resubscribes to the
        // click stream so the next tap asks again.
        disposables.add(viewDelegate.onClickLocation().flatMap(new Function<Object, ObservableSource<LocationActiveResult.Result>>() {
            @Override
            public ObservableSource<LocationActiveResult.Result> apply(Object o) throws Exception {
                return model.requestLocation(terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                viewDelegate.locationResult(null);
            }
        }).retry().subscribe(new Consumer<LocationActiveResult.Result>() {
            @Override
            public void accept(LocationActiveResult.Result result) throws Exception {
                viewDelegate.locationResult(result);
            }
        }));

        // Each emitted time array becomes one track request; the terminal field is read on every
        // tap, not captured once.
        disposables.add(viewDelegate.onClickLocus().flatMap(new Function<String[], ObservableSource<List<LocusResult.Data>>>() {
            @Override
            public ObservableSource<List<LocusResult.Data>> apply(String[] times) throws Exception {
                return model.requestLocus(terminal, times);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Unlike locate-now, a track failure is reported here by hiding the progress and
                // showing a toast, and retry() then keeps the tap stream alive.
                hideProgress();
                PromptUtil.toast(MapActivity.this, R.string.app_no_connection);
            }
        }).retry().subscribe(new Consumer<List<LocusResult.Data>>() {
            @Override
            public void accept(List<LocusResult.Data> data) throws Exception {
                viewDelegate.locusResult(data);
            }
        }));

        disposables.add(viewDelegate.onClickPhoneLocation().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean show) throws Exception {
                // Disposing first means two true emissions in a row never leave two location
                // listeners registered; a false emission stops here.
                if (phoneLocationDisposable != null) {
                    phoneLocationDisposable.dispose();
                    phoneLocationDisposable = null;
                }
                if (show) {
                    // A new phone stream is started only for true, and its errors are swallowed so
                    // a location failure leaves the toggle stream running.
                    phoneLocationDisposable = model.phoneLocation().subscribe(new Consumer<double[]>() {
                        @Override
                        public void accept(double[] position) throws Exception {
                            viewDelegate.phoneLocationResult(position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() rather than clear() because this activity never subscribes again; the phone
        // stream is disposed separately since it is not in the composite.
        disposables.dispose();
        if (phoneLocationDisposable != null) {
            phoneLocationDisposable.dispose();
        }
    }
}
