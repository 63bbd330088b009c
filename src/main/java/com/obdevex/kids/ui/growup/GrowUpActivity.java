/*
 * Shows a watch's growth records and keeps them current. afterViews hands the terminal to the view
 * delegate, loads the records once, and subscribes to the RxBus so that each REFRESH_LIST event
 * loads them again; other events are ignored. Every subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.obdevex.kids.ui.growup;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryGrowUpResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * The child's growth record: the watch's records, loaded on open and again when publishing posts
 * REFRESH_LIST.
 */
@EActivity(R.layout.activity_growup)
public class GrowUpActivity extends BaseActivity {
    /**
     * Tag passed to onNetworkError when loading the list fails; GrowUpViewDelegateImp shows the
     * same network-error toast whatever the tag.
     */
    static final int OPERATION_LIST = 100;

    @ViewById
    GrowUpViewDelegate viewDelegate;

    @Bean(GrowUpModelImp.class)
    GrowUpModel model;

    @Extra
    Terminal terminal;

    private CompositeDisposable compositeDisposable;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @AfterViews
    void afterViews() {
        // Created here rather than at construction, so it stays null until the views are bound;
        // onDestroy checks for that.
        compositeDisposable = new CompositeDisposable();
        viewDelegate.setTerminal(terminal);
        refreshData();
        compositeDisposable.add(RxBus.getInstance().register(Event.class).subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) throws Exception {
                if (event == Event.REFRESH_LIST) {
                    refreshData();
                }
            }
        }));
    }

    private void refreshData() {
        // A success replaces the whole list on screen; an error leaves the old list in place and
        // reports a network error.
        compositeDisposable.add(model.getRecords(terminal).subscribe(new Consumer<List<QueryGrowUpResult.Data>>() {
            @Override
            public void accept(List<QueryGrowUpResult.Data> data) throws Exception {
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
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
