/*
 * Shows the watch's bill and refreshes it on request. afterViews first shows the answer the model
 * kept for the terminal. It then turns each query click from the view delegate into a
 * model.queryBill request. An answer with code 0 shows the new bill, any other code is reported as
 * a server error, and a stream error is reported as a network error. The subscription is held in
 * disposable and dropped in onDestroy, so clicks stop reaching the model once the activity is
 * gone.
 */
package com.obdevex.kids.ui.fee;

import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryBillResult;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The watch SIM's phone bill: shows the last answer kept for the watch, and asks the service again
 * on each query click.
 */
public class FeeActivity extends BaseActivity {

    /**
     * Operation id passed to the view's error callbacks; the query is the only operation this
     * screen reports.
     */
    static final int OPERATION_QUERY = 100;
    Terminal terminal;
    FeeActivityViewDelegate viewDelegate;
    FeeActivityModel model;
    private Disposable disposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Needs terminal, model and viewDelegate set and the view's widgets bound, because setBill and
     * onQuery use them at once.
     */
    void afterViews() {
        viewDelegate.setBill(model.getLastBill(terminal));
        // Each click starts its own request through flatMap; the view disables the button on
        // click, so normally only one request runs at a time.
        disposable = viewDelegate.onQuery().flatMap(new Function<Object, ObservableSource<QueryBillResult>>() {
            @Override
            public ObservableSource<QueryBillResult> apply(Object o) throws Exception {
                return model.queryBill(terminal);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Runs before retry() resubscribes to the click stream, so the button works again;
                // without retry the first error would end the chain and later clicks would start
                // nothing.
                viewDelegate.onNetworkError(OPERATION_QUERY);
            }
        }).retry().subscribe(new Consumer<QueryBillResult>() {
            @Override
            public void accept(QueryBillResult result) throws Exception {
                // Code 0 means success and result.result holds the bill text; any other code goes
                // to the view together with OPERATION_QUERY.
                if (result.code == 0) {
                    viewDelegate.setBill(result.result);
                } else {
                    viewDelegate.onServerError(OPERATION_QUERY, result.code);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is still null if afterViews never ran.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
