/*
 * Places a video call over a socket and emits the reply once the call is answered or the phone
 * reports it is off. The request and a heartbeat are serialized up front, and the socket opens
 * only on subscribe. A one-second timer counts down from 35, sends the heartbeat every ten ticks,
 * and closes the socket when time runs out. Closing the socket ends the read loop with a
 * NetworkException. The timer handle is shared with the outer chain, which disposes it when the
 * stream is disposed or terminates.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.request.HeartParams;
import com.obdevex.kids.network.request.VideoCallParams;
import com.obdevex.kids.network.response.CallUpResult;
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

public class CallUpClient {

    public Observable<CallUpResult.Result> callupWatch(String userkey, String terminalId, String openuserid) {
        // Offline devices fail at once with NetworkException and no socket is opened.
        if (!NetUtil.checkNet(MyApplication.getInstance())) {
            return Observable.error(new NetworkException());
        }

        final NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        final String json = networkClient.getGson().toJson(new VideoCallParams(userkey, terminalId, openuserid));
        final String heart = networkClient.getGson().toJson(new HeartParams(userkey, terminalId));

        final CallupRequest request = new CallupRequest(json, heart);

        // request.timer is set inside subscribe and cleared here on both dispose and terminate, so
        // the countdown does not outlive the call.
        return Observable.create(request)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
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
                .compose(new ThreadTransformer<CallUpResult.Result>());
    }


    static class CallupRequest implements ObservableOnSubscribe<CallUpResult.Result> {
        private final String json;
        private final String heart;
        /**
         * Seconds left before the timer closes the socket; only the timer's consumer changes it.
         */
        private volatile long timeout = 35;

        /**
         * Set during subscribe and disposed by the actions in callupWatch.
         */
        Disposable timer;

        public CallupRequest(String json, String heart) {
            this.json = json;
            this.heart = heart;
        }

        @Override
        public void subscribe(final ObservableEmitter<CallUpResult.Result> emitter) throws Exception {
            final CoderFactory factory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
            final SecureStringSocketEngine engine = new SecureStringSocketEngine(ServerConfig.host("app.example"), 11645, factory, true);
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
                if (!emitter.isDisposed()) {
                    emitter.onError(new NetworkException());
                }
                return;
            }

            // Ticks start at 0 after one second: timeout reaches -1 on tick 35, about 36 s in, and
            // heartbeats go out on ticks 10, 20 and 30; after the close, later ticks close the
            // socket again until the timer is disposed.
            timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    --timeout;
                    if (timeout < 0) {
                        engine.disconnect();
                    } else {
                        if (tick != 0 && tick % 10 == 0) {
                            IOUtil.write(engine, heart);
                        }
                    }
                }
            });

            // A dispose while connecting found neither the socket nor the timer to stop.
            if (emitter.isDisposed()) {
                timer.dispose();
                engine.disconnect();
                return;
            }

            IOUtil.write(engine, json);
            final Gson gson = MyApplication.getInstance().getNetworkClient().getGson();
            String recv;
            // The loop ends when IOUtil.read returns null.
            while ((recv = IOUtil.read(engine)) != null) {
                if (emitter.isDisposed()) {
                    engine.disconnect();
                    return;
                }
                final CallUpResult result = gson.fromJson(recv, CallUpResult.class);
                // Only code 0 replies are considered: iflogin 1 means answered, state 2 marks the
                // result as powered off, and any other reply keeps the loop waiting.
                if (result.code == 0) {
                    if (result.result.iflogin == 1) { //接听成功
                        engine.disconnect();
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result.result);
                            emitter.onComplete();
                        }
                        return;
                    } else if (result.result.state == 2) { //手机关机
                        engine.disconnect();
                        result.result.isPowerOff = true;
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result.result);
                            emitter.onComplete();
                        }
                        return;
                    }
                }
            }
            // The stream ended without an answer, which includes the timeout closing the socket,
            // so the call fails.
            engine.disconnect();
            if (!emitter.isDisposed()) {
                emitter.onError(new NetworkException());
            }
        }
    }
}
