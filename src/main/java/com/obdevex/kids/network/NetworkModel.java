/*
 * Lets a screen-level owner fire socket requests and get results through a listener, and tracks
 * each subscription so onStop can cancel them together. Each request is packaged as a
 * SocketRequest holding params, target class and listener, passed through ThreadTransformer, and
 * its outcome is routed to onSuccess or onError.
 */
package com.obdevex.kids.network;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NetworkModel {
    /**
     * Fetched from the application singleton when the model is constructed, so the application
     * must already be initialised.
     */
    private final NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Once disposed, the CompositeDisposable also disposes anything added later, so requests
     * started after onStop deliver no callbacks.
     */
    public void onStop() {
        compositeDisposable.dispose();
    }

    public <T> void loadDataFromServer(final SocketRequest<T> request) {
        networkClient.socketRequest(request.clazz, request.params)
                .compose(new ThreadTransformer<T>())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(T t) {
                        request.listener.onSuccess(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        request.listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface NetworkListener<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }

    public static class SocketRequest<T> {
        Object params;
        NetworkListener<T> listener;
        Class<T> clazz;

        public SocketRequest(Object params, NetworkListener<T> listener, Class<T> clazz) {
            this.params = params;
            this.listener = listener;
            this.clazz = clazz;
        }
    }
}
