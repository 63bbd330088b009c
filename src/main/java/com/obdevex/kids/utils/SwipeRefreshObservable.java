package com.obdevex.kids.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits once when first subscribed (the first load, shown as refreshing) and again on every pull
 * to refresh. A new subscription after an error (retry) only waits for the next pull, so a failing
 * load is not repeated without end. Subscribe on the main thread.
 */
public class SwipeRefreshObservable extends Observable<Object> {
    private static final Object EVENT = new Object();
    private final SwipeRefreshLayout layout;
    private boolean loaded;

    public SwipeRefreshObservable(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void subscribeActual(final Observer<? super Object> observer) {
        Listener listener = new Listener(layout, observer);
        observer.onSubscribe(listener);
        layout.setOnRefreshListener(listener);
        if (!loaded) {
            loaded = true;
            layout.setRefreshing(true);
            observer.onNext(EVENT);
        }
    }

    static final class Listener extends MainThreadDisposable implements SwipeRefreshLayout.OnRefreshListener {
        private final SwipeRefreshLayout layout;
        private final Observer<? super Object> observer;

        Listener(SwipeRefreshLayout layout, Observer<? super Object> observer) {
            this.layout = layout;
            this.observer = observer;
        }

        @Override
        public void onRefresh() {
            if (!isDisposed()) {
                observer.onNext(EVENT);
            }
        }

        @Override
        protected void onDispose() {
            layout.setOnRefreshListener(null);
        }
    }
}
