/*
 * Asks a monitoring server, over its own secure socket, to start monitoring for a terminal and
 * mobile number, and delivers one result or a NetworkException. setMonitor checks connectivity,
 * serializes the request to JSON and wraps it in a SetMonitorRequest. On subscribe,
 * SetMonitorRequest connects, starts a one-second countdown that disconnects the socket when time
 * runs out, writes the request and reads replies until one with code 0 arrives or reading returns
 * null. The countdown Disposable lives on the request object, and the Observable chain disposes it
 * when the stream is disposed or terminates.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.request.HeartParams;
import com.obdevex.kids.network.request.SetMonitorParams;
import com.obdevex.kids.network.response.SetMonitorResult;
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

public class MonitorClient {

    public Observable<SetMonitorResult.Result> setMonitor(String userkey, String terminalid, String mobile,
                                                          String uuid) {
        // With no connectivity, the call fails at once with NetworkException and no socket is
        // created.
        if (!NetUtil.checkNet(MyApplication.getInstance())) {
            return Observable.error(new NetworkException());
        }

        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        String json = networkClient.getGson().toJson(new SetMonitorParams(userkey, terminalid, mobile, uuid));
        String heart = networkClient.getGson().toJson(new HeartParams(userkey, terminalid));

        // Kept final so that the dispose and terminate actions below can reach its timer field.
        final SetMonitorRequest request = new SetMonitorRequest(json, heart);
        return Observable.create(request)

                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The timer is still null if connecting failed or had not finished.
                        // Setting it back to null means that whichever of the two actions runs
                        // second does nothing.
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
                .compose(new ThreadTransformer<SetMonitorResult.Result>());
    }

    static class SetMonitorRequest implements ObservableOnSubscribe<SetMonitorResult.Result> {

        private final String json;
        private final String heart;
        /**
         * Package-private so that setMonitor's chain can dispose it. It is assigned only after a
         * successful connect.
         */
        Disposable timer;
        /**
         * Seconds left before the socket is forcibly closed. The interval thread changes it, hence
         * volatile. Starting from 25, the tick that brings it to -1 disconnects, about 26 seconds
         * after the timer starts. Each later tick disconnects again until the timer is disposed.
         */
        private volatile long timeout = 25;

        public SetMonitorRequest(String json, String heart) {
            this.json = json;
            this.heart = heart;
        }

        @Override
        public void subscribe(ObservableEmitter<SetMonitorResult.Result> emitter) throws Exception {

            CoderFactory codec = MyApplication.getInstance().getNetworkClient().getCoderFactory();

            final SecureStringSocketEngine engine = new SecureStringSocketEngine(ServerConfig.host("app.monitor.example"),
                    11645, codec, true);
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

                // On a failed connect the engine is disconnected, and the error is sent only if
                // the subscriber is still there. Returning here leaves timer null.
                engine.disconnect();

                if (!emitter.isDisposed()) {
                    emitter.onError(new NetworkException());
                }
                return;
            }

            // The countdown starts only once connected, so connect time is not counted. Its ticks
            // run on RxJava's interval scheduler, not on the reading thread.
            timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    timeout--;
                    if (timeout < 0) {
                        engine.disconnect();
                    }
                }
            });

            // A dispose while connecting found neither the socket nor the timer to stop.
            if (emitter.isDisposed()) {
                timer.dispose();
                engine.disconnect();
                return;
            }

            // The request is written once. Everything after this only reads.
            IOUtil.write(engine, json);

            // 循环接收
            Gson gson = MyApplication.getInstance().getNetworkClient().getGson();

            // Replies whose code is not 0 are skipped and the loop waits for the next one. It ends
            // only on a null read, a disposal, or a code-0 reply.
            for (; ; ) {

                String response = IOUtil.read(engine);

                // A null read means the connection ended, for example when the countdown
                // disconnected it. This falls through to the NetworkException below.
                if (response == null) {
                    break;
                }

                // A disposal that came with a reply is noticed here.
                if (emitter.isDisposed()) {
                    engine.disconnect();
                    return;
                }

                SetMonitorResult result = gson.fromJson(response, SetMonitorResult.class);

                // A code-0 reply ends the exchange. State 0 is delivered as it is; any other
                // state, for example 1, is delivered with isPowerOff set to true. Either way the
                // socket is closed first, then one item is emitted, then completion.
                if (result.code == 0) {

                    if (result.result.state == 0) {
                        engine.disconnect();

                        if (!emitter.isDisposed()) {
                            emitter.onNext(result.result);
                            emitter.onComplete();
                        }
                        return;
                    } else {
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

            // Reached when the connection ended with no code-0 reply. This is reported as
            // NetworkException unless the subscriber has already gone.
            engine.disconnect();

            if (!emitter.isDisposed()) {
                emitter.onError(new NetworkException());
            }
        }
    }


}
