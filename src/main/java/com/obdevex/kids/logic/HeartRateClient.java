/*
 * Opens a dedicated socket for a live heart-rate request and streams the replies as an Observable.
 * The constructor serialises the request and the heartbeat JSON once. queryHeartRate wraps a
 * RequestHeartRate, whose subscribe connects, starts a one-second timer and then blocks reading
 * replies. The timer counts down a shared timeout, sends heartbeats and closes the socket when the
 * timeout runs out. Dispose and terminate both stop that timer through the request's timer field.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.request.HeartParams;
import com.obdevex.kids.network.request.HeartRateActiveParams;
import com.obdevex.kids.network.response.HeartRateActiveResult;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.NetUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HeartRateClient {

    private final String json;
    private final String heart;

    public HeartRateClient(String userkey, String userid, String terminalid) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // Both payloads are built once here, and every subscription from this client reuses the
        // same strings.
        json = networkClient.getGson().toJson(new HeartRateActiveParams(userkey, userid, terminalid));
        heart = networkClient.getGson().toJson(new HeartParams(userkey, userid));
    }

    public Observable<HeartRateActiveResult.Result> queryHeartRate() {
        // With no connectivity, the call fails at once without creating a socket.
        if (!NetUtil.checkNet(MyApplication.getInstance()))
            return Observable.error(new NetworkException());
        // One RequestHeartRate exists per call. The two actions below reach its timer field, which
        // is null until connect succeeds.
        final RequestHeartRate request = new RequestHeartRate(json, heart);
        return Observable.create(request)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The null check covers a connect failure, where no timer was ever
                        // created.
                        if (request.timer != null) {
                            request.timer.dispose();
                            request.timer = null;
                        }
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (request.timer != null) {
                            request.timer.dispose();
                            request.timer = null;
                        }
                    }
                })
                .compose(new ThreadTransformer<HeartRateActiveResult.Result>());
    }

    static class RequestHeartRate implements ObservableOnSubscribe<HeartRateActiveResult.Result> {
        private final String json;
        private final String heart;
        /**
         * Seconds left before the timer closes the socket. The timer thread decrements it and the
         * read loop adds to it, which is why it is volatile.
         */
        private volatile long timeout = 15;
        /**
         * Package-private so the outer class's dispose and terminate actions can stop it.
         */
        Disposable timer;

        public RequestHeartRate(String json, String heart) {
            this.json = json;
            this.heart = heart;
        }

        @Override
        public void subscribe(ObservableEmitter<HeartRateActiveResult.Result> emitter) throws Exception {
            CoderFactory coderFactory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
            // A new engine is created on each subscription, so concurrent queries use separate
            // sockets.
            final SecureStringSocketEngine engine = new SecureStringSocketEngine(ServerConfig.host("push.server.example"), 11645, coderFactory, true);
            // Disposing closes the socket, which also ends a read that is waiting for a reply.
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() throws Exception {
                    engine.disconnect();
                }
            });
            try {
                engine.connect();
            } catch (IOException e) {
                engine.disconnect();
                if (!emitter.isDisposed())
                    emitter.onError(new NetworkException());
                return;
            }
            // Observable.interval emits on RxJava's computation scheduler, so ticks and heartbeat
            // writes happen off the reading thread. Starting from 15 with no state-2 reply,
            // timeout drops below zero on the sixteenth tick, about 16 seconds in. Closing the
            // socket then ends the pending read.
            timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    timeout -= 1;
                    if (timeout < 0) {
                        engine.disconnect();
                        return;
                    }
                    // send a heartbeat every 10 seconds
                    if (tick > 0 && tick % 10 == 0) {
                        IOUtil.write(engine, heart);
                    }
                }
            });

            // A dispose while connecting found neither the socket nor the timer to stop.
            if (emitter.isDisposed()) {
                timer.dispose();
                engine.disconnect();
                return;
            }
            // The request is written only after the timer is running, so the countdown already
            // covers the wait for the first reply.
            IOUtil.write(engine, json);
            Gson gson = MyApplication.getInstance().getNetworkClient().getGson();

            while (true) {
                String result = IOUtil.read(engine);
                if (result == null) {
                    engine.disconnect();
                    if (!emitter.isDisposed())
                        emitter.onError(new NetworkException());
                    return;
                }
                // A cancellation that came with a reply is noticed here.
                if (emitter.isDisposed()) {
                    engine.disconnect();
                    return;
                }
                HeartRateActiveResult heartRateActiveResult = gson.fromJson(result, HeartRateActiveResult.class);
                // Replies with a nonzero code are skipped without extending the timeout; the loop
                // keeps reading.
                if (heartRateActiveResult.code != 0)
                    continue;
                // States 0 and 1 emit the result unchanged and complete. State 2 is progress: it
                // emits and keeps reading. States 3 to 5 set isPowerOff, emit and complete. Any
                // other state matches no case, so the loop reads again.
                switch (heartRateActiveResult.result.state) {
                    case 0:
                    case 1:
                        engine.disconnect();
                        if (!emitter.isDisposed()) {
                            emitter.onNext(heartRateActiveResult.result);
                            emitter.onComplete();
                        }
                        return;
                    case 2:
                        // Each progress reply adds a minute, so a timeout of 10 becomes 70.
                        timeout += 60;
                        heartRateActiveResult.result.isOnLine = true;
                        if (!emitter.isDisposed()) {
                            emitter.onNext(heartRateActiveResult.result);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        engine.disconnect();
                        heartRateActiveResult.result.isPowerOff = true;
                        if (!emitter.isDisposed()) {
                            emitter.onNext(heartRateActiveResult.result);
                            emitter.onComplete();
                        }
                        return;
                }
            }
        }
    }
}
