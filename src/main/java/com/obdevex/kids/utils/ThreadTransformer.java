/*
 * Applied with compose(). It runs the upstream source on NetworkClient.scheduler and hands items,
 * errors and completion to subscribers on the Android main thread.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.network.NetworkClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 在网络线程池中执行，在主线程中接收结果
 */
public class ThreadTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn chooses where the source runs and observeOn chooses where downstream
        // receives. If the upstream already has its own subscribeOn, the one closest to the source
        // decides.
        return upstream.subscribeOn(NetworkClient.scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
