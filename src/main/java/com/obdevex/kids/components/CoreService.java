/*
 * Acts as a bound background service that clients reach through a Messenger, answering request
 * codes with cached or freshly fetched location, weather and step data for one selected terminal.
 * A terminal list message starts a periodic push poll. Selecting a terminal starts a 40-second
 * poll that runs blocking network calls on the timer thread and posts the results to the main
 * thread. On the main thread the per-terminal caches are updated and each result is sent to the
 * Messengers in two listener sets. The register messages only replay cached data once a terminal
 * has been selected, because every reply helper checks selectedTerminal first.
 */
package com.obdevex.kids.components;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.util.SimpleArrayMap;

import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.base.IHandler;
import com.obdevex.kids.base.StaticHandler;
import com.obdevex.kids.entities.HFForecastWeather;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.GeocodeService;
import com.obdevex.kids.logic.GetMinorData;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.request.LocationParams;
import com.obdevex.kids.network.request.QueryStepDayListParams;
import com.obdevex.kids.network.request.SyncTimeParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.network.socket.BetterSocketEngine;
import com.obdevex.kids.network.socket.StringSocketEngine;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.ThreadTransformer;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IHandler so that the StaticHandler wrapped by mMessenger can deliver each incoming
 * client Message to handleMessage.
 */
@SuppressWarnings("all")
public class CoreService extends Service implements IHandler {

    /**
     * Request codes run from 1000 to 1005 and reply codes from 1006 to 1008; a terminal list
     * request carries a Terminal array under PARAM_1.
     */
    public static final int MSG_WHAT_TERMINAL_LIST = 1000;
    /**
     * Registers the sender for both location/weather and step replies, and also triggers a
     * throttled time sync.
     */
    public static final int MSG_REGISTER_LISTENER = MSG_WHAT_TERMINAL_LIST + 1;
    // 只监听位置信息
    public static final int MSG_REGISTER_LOCATION_LISTENER = MSG_WHAT_TERMINAL_LIST + 2;
    // 只监听计步信息
    public static final int MSG_REGISTER_PEDOMETER_LISTENER = MSG_WHAT_TERMINAL_LIST + 3;
    /**
     * Removes the sender from both listener sets; this does not stop the timers.
     */
    public static final int MSG_UN_REGISTER_LISTENER = MSG_WHAT_TERMINAL_LIST + 4;
    /**
     * Carries the chosen Terminal under PARAM_1 and registers the sender for both kinds of reply.
     */
    public static final int MSG_SET_SELECTED_TERMINAL = MSG_WHAT_TERMINAL_LIST + 5;
    /**
     * Reply codes sent back to client Messengers, each carrying a Parcelable under PARAM_1.
     */
    public static final int MSG_LOCATION_CALL_BACK = MSG_WHAT_TERMINAL_LIST + 6;
    public static final int MSG_PEDOMETER_CALL_BACK = MSG_WHAT_TERMINAL_LIST + 7;
    public static final int MSG_WEATHER_CALL_BACK = MSG_WHAT_TERMINAL_LIST + 8;
    /**
     * Bundle key used for every payload, both incoming and outgoing.
     */
    public static final String PARAM_1 = "param_1";

    /**
     * 定位和计步间隔40秒刷新
     */
    private static final long REFRESH_INTERVAL = 40 * 1000L;
    /**
     * 天气信息间隔1小时刷新
     */
    private static final long ONE_HOUR = 60 * 60 * 1000L;

    /**
     * Its binder is what onBind returns, so each bound client shares this one handler.
     */
    private final Messenger mMessenger = new Messenger(new StaticHandler(this));
    private NetworkClient networkClient;
    private Disposable pushDataTimer;
    private Disposable locationAndPedometerTimer;
    /**
     * Stays null until MSG_SET_SELECTED_TERMINAL arrives; syncTime and the try*Reply helpers do
     * nothing while it is null.
     */
    private Terminal selectedTerminal;
    /**
     * HashSet semantics let handleMessage detect a repeat registration: add returns false, and the
     * immediate cached reply is skipped.
     */
    private Set<Messenger> locationListeners = new HashSet<>();
    private Set<Messenger> pedometerListeners = new HashSet<>();

    /**
     * Caches are keyed by terminal id, and each entry carries refreshTimeMillis, which is compared
     * against REFRESH_INTERVAL or ONE_HOUR to decide freshness.
     */
    private SimpleArrayMap<String, LocationResult.Data> lastLocation = new SimpleArrayMap<>();
    private SimpleArrayMap<String, QueryStepDayListResult.Data> lastPedometer = new SimpleArrayMap<>();
    private SimpleArrayMap<String, Weather> lastWeather = new SimpleArrayMap<>();
    private String userkey;
    private String userid;
    /**
     * Maps a terminal id to the time the last sync request was sent, so requests for one terminal
     * go out at most once every 10 seconds.
     */
    private SimpleArrayMap<String, Long> syncTimeInfo = new SimpleArrayMap<>();
    /**
     * Produces the day string used both for the step query range and for matching daylist entries
     * in getTodayStep.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CoreService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Credentials are read once here and are not reloaded for the life of the service.
        networkClient = MyApplication.getInstance().getNetworkClient();
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both intervals so no tick runs network work or touches caches after
        // destruction.
        stopAllTimer();
        locationListeners.clear();
        pedometerListeners.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_TERMINAL_LIST:
                Terminal[] terminals = (Terminal[]) msg.getData().getParcelableArray(PARAM_1);
                resetPushDataTimer(terminals);
                break;
            case MSG_REGISTER_LISTENER:
                syncTime();
                // The cached location and weather are replayed only on the first registration of
                // this Messenger.
                if (locationListeners.add(msg.replyTo)) {
                    tryLocationReply(msg.replyTo);
                    tryWeatherReply(msg.replyTo);
                }
                if (pedometerListeners.add(msg.replyTo)) {
                    tryPedometerReply(msg.replyTo);
                }
                break;
            case MSG_REGISTER_LOCATION_LISTENER:
                if (locationListeners.add(msg.replyTo)) {
                    tryLocationReply(msg.replyTo);
                    tryWeatherReply(msg.replyTo);
                }
                break;
            case MSG_REGISTER_PEDOMETER_LISTENER:
                if (pedometerListeners.add(msg.replyTo)) {
                    tryPedometerReply(msg.replyTo);
                }
                break;
            case MSG_UN_REGISTER_LISTENER:
                locationListeners.remove(msg.replyTo);
                pedometerListeners.remove(msg.replyTo);
                break;
            case MSG_SET_SELECTED_TERMINAL:
                // Adds the sender without an immediate reply; resetLocationAndPedometerTimer below
                // replays fresh caches to every listener instead.
                locationListeners.add(msg.replyTo);
                pedometerListeners.add(msg.replyTo);
                this.selectedTerminal = msg.getData().getParcelable(PARAM_1);
                syncTime();
                resetLocationAndPedometerTimer();
                break;
            default:
                break;
        }
    }

    private void syncTime() {
        // No sync is sent before a terminal is selected, or when its workmode equals that literal.
        if (selectedTerminal == null || "4@0".equals(selectedTerminal.workmode)) {
            return;
        }
        Long time = syncTimeInfo.get(selectedTerminal.terminalid);
        long now = System.currentTimeMillis();
        // The timestamp is stored before the request is sent, so a failed request still blocks
        // retries. For example, with a last sync at 100000 ms, a call at 108000 (difference 8000)
        // is skipped and one at 111000 (difference 11000) is sent.
        if (time == null || now - time > 10000) {
            syncTimeInfo.put(selectedTerminal.terminalid, now);
            SyncTimeParams params = new SyncTimeParams(userkey, userid,
                    selectedTerminal.terminalid);
            // The response is ignored; every Observer callback is empty, so errors are silently
            // dropped.
            networkClient.socketRequest(BasicResult.class, params)
                    .compose(new ThreadTransformer<BasicResult>())
                    .subscribe(new Observer<BasicResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BasicResult result) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Sends only cached weather for the selected terminal and never fetches; it does nothing when
     * no entry exists yet.
     */
    private void tryWeatherReply(Messenger replyTo) {
        if (selectedTerminal != null) {
            Weather weather = lastWeather.get(selectedTerminal.terminalid);
            if (weather != null) {
                weatherReply(replyTo, weather);
            }
        }
    }

    private void tryPedometerReply(Messenger replyTo) {
        // Step data exists only for terminals whose pedometer flag is 1.
        if (selectedTerminal != null && selectedTerminal.pedometer == 1) {
            QueryStepDayListResult.Data data = lastPedometer.get(selectedTerminal.terminalid);
            if (data != null) {
                pedometerReply(replyTo, data);
            }
        }
    }

    private void tryLocationReply(Messenger replyTo) {
        if (selectedTerminal != null) {
            LocationResult.Data data = lastLocation.get(selectedTerminal.terminalid);
            if (data != null) {
                locationReply(replyTo, data);
            }
        }
    }

    private void stopAllTimer() {
        if (pushDataTimer != null && !pushDataTimer.isDisposed()) {
            pushDataTimer.dispose();
        }
        if (locationAndPedometerTimer != null && !locationAndPedometerTimer.isDisposed()) {
            locationAndPedometerTimer.dispose();
        }
    }

    /**
     * Runs GetMinorData once right away on the IO executor, then replaces any earlier periodic
     * timer.
     */
    private void resetPushDataTimer(Terminal[] terminals) {
        // 执行一次推送
        NetworkClient.ioExecutor.execute(new GetMinorData(terminals));
        // 取消之前的定时器
        if (pushDataTimer != null && !pushDataTimer.isDisposed()) {
            pushDataTimer.dispose();
        }
        // 80秒更新一次
        pushDataTimer = Observable.interval(3000, 80000, TimeUnit.MILLISECONDS)
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                Logger.i("定时刷新---推送");
                                PushManager.getPushData();
                            }
                        }
                );
    }

    /**
     * Decides whether a network poll is needed: location is skipped when its cache is under 40 s
     * old, and steps are fetched only for pedometer terminals with a stale or missing cache. For
     * example, a location cached 25 s ago gives 25000 < 40000, so it is replayed instead of
     * fetched.
     */
    private void resetLocationAndPedometerTimer() {
        boolean getLocation = true;
        boolean getPedometer = false;

        LocationResult.Data location = lastLocation.get(selectedTerminal.terminalid);
        if (location != null && System.currentTimeMillis() - location.refreshTimeMillis < REFRESH_INTERVAL) {
            getLocation = false;
            // 回复上次数据
            for (Messenger messenger : locationListeners) {
                locationReply(messenger, location);
            }
        }
        // Cached weather is replayed whatever its age; its one-hour expiry is checked only inside
        // getWeather.
        Weather cachedWeather = lastWeather.get(selectedTerminal.terminalid);
        if (cachedWeather != null) {
            for (Messenger messenger : locationListeners) {
                weatherReply(messenger, cachedWeather);
            }
        }

        if (selectedTerminal.pedometer == 1) {
            QueryStepDayListResult.Data data = lastPedometer.get(selectedTerminal.terminalid);
            if (data != null && System.currentTimeMillis() - data.refreshTimeMillis < REFRESH_INTERVAL) {
                // 回复上次数据
                for (Messenger messenger : pedometerListeners) {
                    pedometerReply(messenger, data);
                }
            } else {
                getPedometer = true;
            }
        }

        // Returning early leaves any existing timer running, and since each tick reads
        // selectedTerminal afresh, that timer now polls the newly selected terminal.
        if (!getLocation && !getPedometer) {
            return;
        }
        // 取消之前的定时器
        if (locationAndPedometerTimer != null && !locationAndPedometerTimer.isDisposed()) {
            locationAndPedometerTimer.dispose();
        }

        // A zero initial delay makes the first fetch happen at once, then every 40 s;
        // Observable.interval runs ticks on RxJava's computation scheduler, so the blocking calls
        // below run off the main thread.
        locationAndPedometerTimer = Observable.interval(0, REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                // The terminal is read on every tick, so changing the selection
                                // redirects an already running timer.
                                String terminalid = selectedTerminal.terminalid;
                                // 有人监听并且主动查询
                                if (!locationListeners.isEmpty()) {
                                    Logger.i("定时刷新---位置");
                                    LocationResult.Data data = getLocation(terminalid);
                                    if (data != null) {
                                        onLocationChange(data, terminalid);
                                        // Weather is requested only after a successful location
                                        // fetch, using that fix's coordinates.
                                        getWeather(terminalid, data.latLng.latitude, data.latLng.longitude);
                                    }
                                }

                                // For a terminal without pedometer support the tick ends after the
                                // location part.
                                if (selectedTerminal.pedometer != 1) {
                                    return;
                                }
                                // 有人监听，主动查询
                                if (!pedometerListeners.isEmpty()) {
                                    Logger.i("定时刷新---计步");
                                    QueryStepDayListResult.Data data = getPedometer(terminalid);
                                    if (data != null) {
                                        onPedometerChange(data, terminalid);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Reverse geocodes the fix into a city and district pair, then skips the request if cached
     * weather is under an hour old for the same place. For example, a cache from 30 minutes ago
     * for the same city and district is kept, but a move to another district refetches at once.
     */
    private void getWeather(String terminalid, double lat, double lng) {
        String[] cityAndDistrict = GeocodeService.getInstance().getCity(lat, lng);
        if (cityAndDistrict == null) {
            return;
        }
        Weather cachedWeather = lastWeather.get(terminalid);
        if (cachedWeather != null && System.currentTimeMillis() - cachedWeather.refreshTimeMillis < ONE_HOUR
                && cachedWeather.cityAndDistrict.equals(cityAndDistrict[0] + cityAndDistrict[1])) {
            // 上次天气查询结果还没过期，不需要查
            return;
        }

        // A new socket engine is created for each call, and request() returns the raw response
        // string or null.
        BetterSocketEngine<String> weatherSocket = new BetterSocketEngine<>(
                new StringSocketEngine(ServerConfig.host("203.0.113.10"), 11645));

        String reqString = "{\"cmd\":\"getheweatherbycity\",\"city\":\"" + cityAndDistrict[0] + "\",\"citytwo\":\"" + cityAndDistrict[1] + "\"}";

        String resultString = weatherSocket.request(reqString);

        if (resultString == null) {
            return;
        }

        // A null from parseResult, meaning a malformed or unexpected response, drops this update
        // and leaves the old cache in place.
        final Weather weather = parseResult(resultString);
        if (weather == null) {
            return;
        }
        // The terminal, place key and timestamp are stamped here so the freshness check at the top
        // of getWeather works on the next call.
        weather.terminalid = terminalid;
        weather.cityAndDistrict = cityAndDistrict[0] + cityAndDistrict[1];
        weather.refreshTimeMillis = System.currentTimeMillis();

        // Cache writes and broadcasts happen on the main thread, in the same way as for location
        // and steps.
        AndroidSchedulers.mainThread().scheduleDirect(
                new Runnable() {
                    @Override
                    public void run() {
                        lastWeather.put(terminalid, weather);
                        for (Messenger messenger : locationListeners) {
                            weatherReply(messenger, weather);
                        }
                    }
                }
        );

    }

    /**
     * Reads the array under the response's first key whatever its name, takes element 0, then
     * takes city from basic and maps daily_forecast to a list through the client's Gson. Any
     * missing field or JSON error is caught and turned into null.
     */
    private Weather parseResult(String resultString) {
        try {
            JSONObject json = new JSONObject(resultString);
            JSONArray HeWeather5 = json.getJSONArray(json.keys().next());
            JSONObject object = HeWeather5.getJSONObject(0);
            JSONArray daily_forecast = object.getJSONArray("daily_forecast");
            Weather weather = new Weather();
            JSONObject basic = object.getJSONObject("basic");

            weather.cityName = basic.getString("city");

            Type type = new TypeToken<List<HFForecastWeather>>() {
            }.getType();
            String dailyForecastJson = daily_forecast.toString();
            Logger.i(dailyForecastJson);
            weather.daily_forecast = networkClient.getGson().fromJson(dailyForecastJson, type);


            return weather;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Makes a blocking location query and returns null on no response, a non-zero code or an empty
     * result list, otherwise the first entry.
     */
    private LocationResult.Data getLocation(String terminalid) {
        LocationParams params = new LocationParams(userkey, terminalid);
        LocationResult locationResult = networkClient.socketBlockingRequest(
                LocationResult.class, params);
        if (locationResult == null || locationResult.code != 0 || locationResult.result.size() == 0) {
            return null;
        }
        LocationResult.Data data = locationResult.result.get(0);
        // Coordinates arrive as integers scaled by one million; for example, 22543096 becomes
        // 22.543096 degrees.
        data.latLng = new LatLng(data.googleLat / 1000000D, data.googleLng / 1000000D);

        // The address is resolved synchronously here, on the timer thread, before the data reaches
        // the main thread.
        data.address = GeocodeService.getInstance().aMapRegeocodeSearch(
                data.latLng.latitude, data.latLng.longitude);

        return data;
    }

    /**
     * Queries seven calendar days of steps: if today is day D, the range runs from D minus six
     * days at 00:00:00 to D at 23:59:59. It returns null on no response or a non-zero code.
     */
    private QueryStepDayListResult.Data getPedometer(String terminalid) {
        String day = dateFormat.format(new Date());
        String endTime = day + " 23:59:59";
        long sixDays = 3600 * 1000L * 24 * 6;

        String time = dateFormat.format(new Date(System.currentTimeMillis() - sixDays));
        String startTime = time + " 00:00:00";
        QueryStepDayListParams params = new QueryStepDayListParams(userkey, terminalid, startTime, endTime);
        QueryStepDayListResult stepDayList = networkClient.socketBlockingRequest(QueryStepDayListResult.class, params);

        if (stepDayList == null || stepDayList.code != 0) {
            return null;
        }
        // Fields are filled in here so clients receive the terminal, the range end and today's
        // count with the list.
        stepDayList.result.terminalid = terminalid;
        stepDayList.result.endtime = endTime;
        stepDayList.result.todayStep = getTodayStep(stepDayList.result, day);
        return stepDayList.result;
    }

    /**
     * Scans daylist linearly for the first entry whose time equals today's day string, returning 0
     * when the list is null or no entry matches.
     */
    private int getTodayStep(QueryStepDayListResult.Data data, String day) {
        if (data.daylist == null) {
            return 0;
        }

        int length = data.daylist.size();

        for (int i = 0; i < length; i++) {
            QueryStepDayListResult.StepItem stepItem = data.daylist.get(i);
            if (stepItem.time.equals(day)) {
                return stepItem.stepcount;
            }
        }

        return 0;
    }

    /**
     * Stamps the refresh time at delivery on the main thread; resetLocationAndPedometerTimer
     * compares against this stamp to decide whether to replay or refetch.
     */
    private void onPedometerChange(final QueryStepDayListResult.Data result, final String terminalid) {

        AndroidSchedulers.mainThread().scheduleDirect(
                new Runnable() {
                    @Override
                    public void run() {
                        result.refreshTimeMillis = System.currentTimeMillis();
                        lastPedometer.put(terminalid, result);
                        for (Messenger messenger : pedometerListeners) {
                            pedometerReply(messenger, result);
                        }
                    }
                }
        );


    }

    /**
     * Works like onPedometerChange: the stamp, the cache write and the broadcast all happen
     * together on the main thread.
     */
    private void onLocationChange(final LocationResult.Data result, final String terminalid) {

        AndroidSchedulers.mainThread().scheduleDirect(
                new Runnable() {
                    @Override
                    public void run() {
                        result.refreshTimeMillis = System.currentTimeMillis();
                        lastLocation.put(terminalid, result);
                        for (Messenger messenger : locationListeners) {
                            locationReply(messenger, result);
                        }
                    }
                }
        );


    }


    /**
     * Each send uses a fresh Message, and any failure, such as a client whose process has gone, is
     * printed and ignored so the loops over the other listeners continue.
     */
    private void weatherReply(Messenger messenger, Weather weather) {
        try {
            Bundle data = new Bundle();
            data.putParcelable(PARAM_1, weather);
            Message msg = Message.obtain(null, MSG_WEATHER_CALL_BACK);
            msg.setData(data);
            messenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void locationReply(Messenger messenger, LocationResult.Data data) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(PARAM_1, data);
            Message msg = Message.obtain(null, MSG_LOCATION_CALL_BACK);
            msg.setData(bundle);
            messenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pedometerReply(Messenger messenger, QueryStepDayListResult.Data data) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(PARAM_1, data);
            Message msg = Message.obtain(null, MSG_PEDOMETER_CALL_BACK);
            msg.setData(bundle);
            messenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
