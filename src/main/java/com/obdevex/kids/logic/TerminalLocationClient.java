/*
 * Asks the server to locate one terminal over a long-lived secure string socket and streams the
 * answers through RxJava. The constructor serializes the location request and a heartbeat once.
 * Each subscription runs RequestLocation.subscribe, which connects, starts a one-second timer that
 * counts down a deadline and sends heartbeats, writes the request, then reads replies until a
 * final state arrives or reading stops. The timer handle is kept on the RequestLocation instance,
 * so the dispose and terminate hooks can stop it.
 */
package com.obdevex.kids.logic;

import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.request.HeartParams;
import com.obdevex.kids.network.request.LocationActiveParams;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.NetUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 获取终端位置
 */
public class TerminalLocationClient {
    /**
     * Built once, so every subscription sends the same IDs.
     */
    private final String json;
    private final String heart;

    public TerminalLocationClient(String clientId, String userKey, String terminalId) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        this.json = client.getGson().toJson(new LocationActiveParams(clientId, userKey, terminalId));
        this.heart = client.getGson().toJson(new HeartParams(clientId, userKey));
    }

    /**
     * 请求位置
     *
     * @return RxJava Observable
     */
    public ObservableSource<LocationActiveResult.Result> requestLocation() {
        // When checkNet reports no network, the stream fails at once with NetworkException and no
        // socket is opened.
        if (!NetUtil.checkNet(MyApplication.getInstance())) {
            return Observable.error(new NetworkException());
        }
        final RequestLocation observableOnSubscribe =
                new RequestLocation(json, heart);
        // One hook covers a cancelled subscriber and the other a normal end or an error, so the
        // countdown and heartbeats stop either way. The null check makes a second run do nothing.
        return Observable.create(observableOnSubscribe).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                if (observableOnSubscribe.timer != null) {
                    observableOnSubscribe.timer.dispose();
                    observableOnSubscribe.timer = null;
                }
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (observableOnSubscribe.timer != null) {
                    observableOnSubscribe.timer.dispose();
                    observableOnSubscribe.timer = null;
                }
            }
        }).compose(new ThreadTransformer<LocationActiveResult.Result>());
    }

    /**
     * 通过长连接请求终端定位，等待期间每10秒发送一次心跳
     */
    static class RequestLocation implements ObservableOnSubscribe<LocationActiveResult.Result> {
        /**
         * Seconds left before the socket is closed. It is volatile because the timer thread counts
         * it down while the reading thread adds to it.
         */
        private volatile long timeout = 15;
        private final String json;
        private final String heart;
        /**
         * Null until the connection succeeds; set in subscribe and cleared by the hooks in
         * requestLocation.
         */
        Disposable timer;

        public RequestLocation(String json, String heart) {
            this.json = json;
            this.heart = heart;
        }

        @Override
        public void subscribe(ObservableEmitter<LocationActiveResult.Result> emitter) throws Exception {
            final CoderFactory codecFactory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
            final SecureStringSocketEngine socketEngine = new SecureStringSocketEngine(ServerConfig.host("app.vendor.example"), 11645, codecFactory, true);
            // Disposing closes the socket, which also ends a read that is waiting for a reply.
            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() throws Exception {
                    socketEngine.disconnect();
                }
            });
            try {
                socketEngine.connect();
            } catch (IOException e) {
                // A failed connect ends the stream with NetworkException unless it is already
                // disposed.
                socketEngine.disconnect();
                if (!emitter.isDisposed()) {
                    emitter.onError(new NetworkException());
                }
                return;
            }
            timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    // Interval emits tick 0 after one second, so starting from 15 the value drops
                    // below zero at tick 15, sixteen seconds in. Every later tick disconnects
                    // again until the timer is disposed.
                    timeout--;
                    if (timeout < 0) {
                        socketEngine.disconnect();
                        return;
                    }
                    // Tick 0 also divides by 10, hence the extra check. Heartbeats go out at ticks
                    // 10, 20 and so on, which is 11, 21, … seconds after connecting.
                    if (tick != 0 && tick % 10 == 0) {
                        IOUtil.write(socketEngine, heart);
                    }
                }
            });

            // A dispose while connecting found neither the socket nor the timer to stop.
            if (emitter.isDisposed()) {
                timer.dispose();
                socketEngine.disconnect();
                return;
            }
            // Sent only after the timer is running, so the deadline also covers the wait for the
            // first reply.
            IOUtil.write(socketEngine, json);
            final Gson gson = MyApplication.getInstance().getNetworkClient().getGson();
            while (true) {
                String msg = IOUtil.read(socketEngine);
                if (msg == null) {
                    break;
                }
                // A disposal that came with a message is noticed here.
                if (emitter.isDisposed()) {
                    socketEngine.disconnect();
                    return;
                }
                // Replies with a nonzero code, or with a state not handled below, are skipped and
                // reading continues.
                LocationActiveResult locationActiveResult = gson.fromJson(msg, LocationActiveResult.class);
                if (locationActiveResult.code == 0) {
                    switch (locationActiveResult.result.state) {
                        case 0:
                        case 1:
                            socketEngine.disconnect();
                            final LocationResult.Data content = locationActiveResult.result.content;
                            // Coordinates arrive as whole millionths of a degree: 31230416 becomes
                            // 31.230416. The point is reverse-geocoded into an address before it
                            // is emitted.
                            content.latLng = new LatLng(content.googleLat / 1e6, content.googleLng / 1e6);
                            content.address = GeocodeService.getInstance().aMapRegeocodeSearch(content.latLng.latitude, content.latLng.longitude);
                            if (!emitter.isDisposed()) {
                                emitter.onNext(locationActiveResult.result);
                                emitter.onComplete();
                            }
                            return;
                        case 2:
                            // The terminal is online but not yet located. Sixty seconds are added
                            // (9 left becomes 69), and this partial result is emitted without
                            // ending the stream.
                            timeout += 60;
                            locationActiveResult.result.isOnLine = true;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(locationActiveResult.result);
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                            socketEngine.disconnect();
                            // All three states end the request with one result flagged as powered
                            // off.
                            locationActiveResult.result.isPowerOff = true;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(locationActiveResult.result);
                                emitter.onComplete();
                            }
                            return;
                        default:
                            break;
                    }
                }
            }
            // Reading stopped before any final state arrived, which the stream reports as
            // NetworkException.
            socketEngine.disconnect();
            if (!emitter.isDisposed()) {
                emitter.onError(new NetworkException());
            }
        }
    }
}
