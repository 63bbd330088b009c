/*
 * Emits connectivity changes as an RxJava Observable. Each subscription registers its own receiver
 * for the connectivity broadcast and maps the no-connectivity extra to true for connected and
 * false for disconnected. The receiver is unregistered when the subscription is disposed.
 */
package com.obdevex.kids.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class NetworkObservable extends Observable<Boolean> {
    /**
     * The context receivers are registered on and unregistered from; the onReceive parameter of
     * the same name shadows it only inside onReceive.
     */
    private Context context;

    public NetworkObservable(Context context) {
        this.context = context;
    }

    @Override
    protected void subscribeActual(Observer<? super Boolean> observer) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private boolean lastState;

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, meaning connected.
                boolean state = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Only changes are emitted. lastState starts as false, so an initial connected
                // state produces nothing. Each subscription keeps its own.
                if (lastState != state) {
                    lastState = state;
                    observer.onNext(!state);
                }
            }
        };
        // MainThreadDisposable runs onDispose on the main thread, posting there when disposed from
        // another thread.
        MainThreadDisposable disposable = new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                context.unregisterReceiver(receiver);
            }
        };
        // Registration comes before onSubscribe, so disposing, even inside onSubscribe, always has
        // a receiver to unregister.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        observer.onSubscribe(disposable);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
