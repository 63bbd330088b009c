/*
 * Builds the Observables behind the map screen. The three server reads go through the shared
 * NetworkClient's socketRequest, reshape the reply, and then pass through ThreadTransformer. The
 * last-position and step reads use filter, so an unsuccessful reply completes with no item instead
 * of an error. The track read turns such a reply into an empty list. Locate-now is handed to a new
 * TerminalLocationClient on every call. phoneLocation wraps Android location callbacks in an
 * Observable that unregisters its listener on dispose.
 */
package com.obdevex.kids.ui.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.CalculateLocus;
import com.obdevex.kids.logic.GeocodeService;
import com.obdevex.kids.logic.TerminalLocationClient;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.LocationParams;
import com.obdevex.kids.network.request.LocusParams;
import com.obdevex.kids.network.request.QueryStepDayListParams;
import com.obdevex.kids.network.response.LocationActiveResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The map screen's requests: last position, today's steps, locate-now, the day's track, and the
 * phone's own position from Android's LocationManager.
 */
public class MapModelImp extends SimpleModel implements MapModel {

    /**
     * Read once in the constructor, so every request from this instance uses the values current
     * when it was created.
     */
    private final String userkey;
    private final String clientId;

    public MapModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        clientId = appDefault.getPushClientId();
    }

    @Override
    public Observable<LocationResult.Data> lastLocation(Terminal terminal) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        return client.socketRequest(LocationResult.class, new LocationParams(userkey, terminal.terminalid))
                .filter(new Predicate<LocationResult>() {
                    @Override
                    public boolean test(LocationResult result) throws Exception {
                        // Only a reply with code 0 and at least one entry passes; anything else
                        // completes empty, so showLastLocation is never called.
                        return result.code == 0 && result.result != null && result.result.size() > 0;
                    }
                }).map(new Function<LocationResult, LocationResult.Data>() {
                    @Override
                    public LocationResult.Data apply(LocationResult result) throws Exception {
                        LocationResult.Data data = result.result.get(0);
                        // The server sends coordinates as millionths of a degree, and the D suffix
                        // forces floating division: 22543099 becomes 22.543099, where integer
                        // division would give 22.
                        data.latLng = new LatLng(data.googleLat / 1000000D, data.googleLng / 1000000D);
                        // The address lookup runs inside the same map step, so the item is emitted
                        // with latLng and address already set.
                        data.address = GeocodeService.getInstance().aMapRegeocodeSearch(
                                data.latLng.latitude, data.latLng.longitude);
                        return data;
                    }
                }).compose(new ThreadTransformer<LocationResult.Data>());
    }

    @Override
    public Observable<QueryStepDayListResult.Data> stepCount(Terminal terminal) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        // The day string uses the device's default locale and time zone, and the range covers that
        // whole day from 00:00:00 to 23:59:59.
        final String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        QueryStepDayListParams params = new QueryStepDayListParams(userkey, terminal.terminalid,
                day + " 00:00:00", day + " 23:59:59");
        return client.socketRequest(QueryStepDayListResult.class, params)
                .filter(new Predicate<QueryStepDayListResult>() {
                    @Override
                    public boolean test(QueryStepDayListResult result) throws Exception {
                        return result.code == 0 && result.result != null;
                    }
                }).map(new Function<QueryStepDayListResult, QueryStepDayListResult.Data>() {
                    @Override
                    public QueryStepDayListResult.Data apply(QueryStepDayListResult result) throws Exception {
                        QueryStepDayListResult.Data data = result.result;
                        if (data.daylist != null) {
                            for (QueryStepDayListResult.StepItem item : data.daylist) {
                                // Only an entry whose time equals the day string exactly is used,
                                // and the last match wins; with no match, todayStep keeps the
                                // value the reply carried.
                                if (day.equals(item.time)) data.todayStep = item.stepcount;
                            }
                        }
                        return data;
                    }
                }).compose(new ThreadTransformer<QueryStepDayListResult.Data>());
    }

    @Override
    public ObservableSource<LocationActiveResult.Result> requestLocation(Terminal terminal) {
        // A new client is made on every call, so each locate-now tap gets its own session.
        return new TerminalLocationClient(clientId, userkey, terminal.terminalid).requestLocation();
    }

    @Override
    public Observable<List<LocusResult.Data>> requestLocus(Terminal terminal, String[] times) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        // times needs at least three entries, passed in order as start, end and the third
        // LocusParams argument; a shorter array throws here, before any request is made.
        LocusParams params = new LocusParams(userkey, terminal.terminalid, times[0], times[1], times[2]);
        return client.socketRequest(LocusResult.class, params)
                .flatMap(new Function<LocusResult, ObservableSource<List<LocusResult.Data>>>() {
                    @Override
                    public ObservableSource<List<LocusResult.Data>> apply(LocusResult result) throws Exception {
                        // A non-zero code, a null list or an empty list all become one empty list,
                        // so the view still receives exactly one locusResult call.
                        if (result.code != 0 || result.result == null || result.result.isEmpty()) {
                            return Observable.<List<LocusResult.Data>>just(new ArrayList<LocusResult.Data>());
                        }
                        return CalculateLocus.start(result.result);
                    }
                }).compose(new ThreadTransformer<List<LocusResult.Data>>());
    }

    @Override
    public Observable<double[]> phoneLocation() {
        // The body runs once per subscriber, so each subscription registers its own listener with
        // the LocationManager.
        return Observable.create(new ObservableOnSubscribe<double[]>() {
            @Override
            public void subscribe(final ObservableEmitter<double[]> emitter) throws Exception {
                final LocationManager manager = (LocationManager) MyApplication.getInstance()
                        .getSystemService(Context.LOCATION_SERVICE);
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Emitted as {latitude, longitude}, the order phoneLocationResult expects.
                        emitter.onNext(new double[]{location.getLatitude(), location.getLongitude()});
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                // The cancellable is set before any updates are requested, so disposing at any
                // later point removes the listener.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        manager.removeUpdates(listener);
                    }
                });
                // Each enabled provider, GPS then network, feeds the same listener, so their fixes
                // interleave. A cached fix goes out first so the phone can be shown at once.
                // Updates then come at most every 10000 ms or 10 m of movement, delivered on the
                // main looper. With neither provider enabled, nothing is emitted and the stream
                // never ends.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (!manager.isProviderEnabled(provider)) continue;
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) listener.onLocationChanged(last);
                    manager.requestLocationUpdates(provider, 10000, 10, listener, Looper.getMainLooper());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
