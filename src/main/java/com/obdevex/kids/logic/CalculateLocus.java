/*
 * Turns a list of track points into the list a map draws. Network-located points with an unlisted
 * mode are dropped from the input list. Each remaining point is linked to its neighbours and given
 * a move type and an address. Each GPS-to-GPS pair within the time gap is then routed through
 * AMap, read from the "locus" cache, or filled with straight-line points, with the result kept in
 * the start point's polylinePoints. The original points and their route points are then flattened
 * into one relinked list with rotations. start changes both the passed list and its elements, and
 * the work runs only when the result is subscribed.
 */
package com.obdevex.kids.logic;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.entities.CalculateResult;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.response.LocusResult;
import com.obdevex.kids.utils.ACache;
import com.obdevex.kids.utils.MapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class CalculateLocus {
    /**
     * Gap in milliseconds (70 s) between two fixes.
     */
    private static final int INTERVAL_DRIVE = 70000;
    /**
     * Gap in milliseconds (210 s) between two fixes; getInterval returns this for each move type.
     */
    private static final int INTERVAL_WALK = 210000;
    /**
     * Number of straight-line points inserted between two fixes, splitting the segment into six
     * equal steps.
     */
    private static final int DUMMY_POINTS_COUNT = 5;
    /**
     * Largest accepted ratio of routed distance to straight distance: a 1000 m straight pair with
     * a 1600 m route gives 1.6 and is rejected.
     */
    private static final float RATIO = 1.5f;

    /**
     * Move-type codes stored in movetype; they also open every cache key, so the same pair caches
     * separately per type.
     */
    public static final int MODE_UNKNOWN = 50;
    public static final int MODE_WALK = 51;
    public static final int MODE_DRIVE = 52;

    public static Observable<List<LocusResult.Data>> start(final List<LocusResult.Data> locusResults) {
        return Observable.defer(new Callable<ObservableSource<LocusResult.Data>>() {
            @Override
            public ObservableSource<LocusResult.Data> call() {
                // 移除 positiontype 为 2 且模式不符合要求的数据
                final List<LocusResult.Data> gpsData = new ArrayList<>();
                // Iterating a copy lets matching points be removed from locusResults without
                // shifting the indices still being read.
                gpsData.addAll(locusResults);
                for (int i = 0, len = gpsData.size(); i < len; ++i) {
                    final LocusResult.Data res = gpsData.get(i);
                    if (res.positiontype == 2) {
                        // Only network points (positiontype 2) are checked; they stay only if mode
                        // starts with one of the listed prefixes, and any other position type is
                        // kept as is.
                        if (res.mode == null || (
                                !res.mode.startsWith("M12") && !res.mode.startsWith("M13") && !res.mode.startsWith("M1")
                                        && !res.mode.startsWith("M2") && !res.mode.startsWith("M3") && !res.mode.startsWith("M4"))) {
                            locusResults.remove(res);
                        }
                    }
                }

                final GeocodeService geocodeService = GeocodeService.getInstance();
                for (int i = 0, len = locusResults.size(); i < len; ++i) {
                    final LocusResult.Data res = locusResults.get(i);
                    if (i == 0) {
                        // Coordinates arrive as integer microdegrees, e.g. 22543099 becomes
                        // 22.543099; later points get latLng when linked as the previous point's
                        // next, so each point has one before modeToMoveType reads it.
                        res.latLng = new LatLng(res.googleLat / 1E6, res.googleLng / 1E6);
                    } else {
                        res.pre = locusResults.get(i - 1);
                    }

                    // 最后一个点没有下一个点
                    if (i != len - 1) {
                        (res.next = locusResults.get(i + 1)).latLng = new LatLng(res.next.googleLat / 1E6, res.next.googleLng / 1E6);
                    }
                    // Runs after next is linked, because modeToMoveType measures the distance to
                    // next; an M9 point copies pre's movetype, which the loop has already set.
                    res.movetype = modeToMoveType(res, res.pre);
                    res.address = geocodeService.aMapRegeocodeSearch(res.latLng.latitude, res.latLng.longitude);
                }

                return Observable.fromIterable(locusResults);
            }
        })
                // 去掉最后一个点（没有下一个点）
                .filter(new Predicate<LocusResult.Data>() {
                    @Override
                    public boolean test(LocusResult.Data data) throws Exception {
                        // The last point has no partner to route to, so it leaves the stream here.
                        return data.next != null;
                    }
                })
                // 过滤两点之间的时间间隔大于自定义数值的路点
                .filter(new Predicate<LocusResult.Data>() {
                    @Override
                    public boolean test(LocusResult.Data data) throws Exception {
                        // Only pairs where both ends are GPS fixes and the gap fits go on to
                        // routing, e.g. 180000 ms against 210000 passes; any other pair gets
                        // straight-line points from init and is dropped.
                        if (data.positiontype == 1 && data.next.positiontype == 1) {
                            long interval = (formatTime(data.next) - formatTime(data));
                            if (interval <= getInterval(data.movetype)) {
                                return true;
                            }
                        }

                        init(data);
                        return false;
                    }
                })

                // 从缓存中读取数据
                .filter(new Predicate<LocusResult.Data>() {
                    @Override
                    public boolean test(LocusResult.Data data) throws Exception {
                        // This key must match the format built in cache(), or stored routes are
                        // never found.
                        String key = data.movetype + "#" + data.latLng.latitude + "," + data.latLng.longitude
                                + "#" + data.next.latLng.latitude + "," + data.next.latLng.longitude;
                        final String cache = ACache.get("locus").getString(key);
                        if (cache != null) {
                            // "ERROR" marks a pair whose routing was rejected before, so the
                            // straight-line fill is used without asking AMap again.
                            if (!"ERROR".equals(cache)) {
                                init(data, CalculateResult.fromString(cache));
                            } else {
                                init(data);
                            }
                            return false;
                        }
                        return true;
                    }
                })

                // 根据GPS数据计算路线，失败则插入假的路点
                .flatMap(new Function<LocusResult.Data, ObservableSource<CalculateResult>>() {
                    @Override
                    public ObservableSource<CalculateResult> apply(LocusResult.Data res) throws Exception {
                        final CalculateResult calculateResult = new CalculateResult();
                        calculateResult.start = res;
                        calculateResult.end = res.next;
                        // Each pair is routed on NetworkClient.scheduler; flatMap may emit results
                        // out of order, which is harmless because results are written back onto
                        // result.start.
                        return Observable.create(new AMapCalculateObservable(calculateResult)).subscribeOn(NetworkClient.scheduler);
                    }
                })

                // 过滤数据错误的点，缓存结果
                .filter(new Predicate<CalculateResult>() {
                    @Override
                    public boolean test(CalculateResult result) throws Exception {
                        // A null list is not cached, so a later run retries the pair; an empty
                        // list is cached as "ERROR".
                        if (result.calculatePoints == null) {
                            init(result.start);
                            return false;
                        } else if (result.calculatePoints.isEmpty()) {
                            init(result.start);
                            cache(result, "ERROR");
                            return false;
                        }
                        return true;
                    }
                })

                // 过滤数据错误的点
                .filter(new Predicate<CalculateResult>() {
                    @Override
                    public boolean test(CalculateResult result) throws Exception {
                        final float distance = AMapUtils.calculateLineDistance(result.start.latLng, result.end.latLng);
                        if (result.distance / distance > RATIO) {
                            init(result.start);
                            cache(result, "ERROR");
                            return false;
                        }
                        return true;
                    }
                })

                .map(new Function<CalculateResult, LocusResult.Data>() {
                    @Override
                    public LocusResult.Data apply(CalculateResult result) throws Exception {
                        // The cached string is read back by CalculateResult.fromString in the
                        // cache filter.
                        init(result.start, result);
                        cache(result, result.toString());
                        return result.start;
                    }
                })
                .toList()

                .map(new Function<List<LocusResult.Data>, List<LocusResult.Data>>() {
                    @Override
                    public List<LocusResult.Data> apply(List<LocusResult.Data> values) throws Exception {
                        final List<LocusResult.Data> target = new ArrayList<>(locusResults.size() * 8);

                        // The collected values are not read; walking locusResults keeps the
                        // original point order and appends each point's route points after it as
                        // dummy entries.
                        for (int i = 0, len = locusResults.size(); i < len; ++i) {
                            final LocusResult.Data res = locusResults.get(i);
                            target.add(res);
                            if (res.polylinePoints != null) {
                                for (int j = 0, size = res.polylinePoints.size(); j < size; ++j) {
                                    target.add(wrap(res.polylinePoints.get(j)));
                                }
                            }
                        }

                        for (int i = 0, len = target.size(); i < len; ++i) {
                            final LocusResult.Data res = target.get(i);

                            // Relinks across the flattened list, replacing the pre and next set in
                            // the first pass.
                            if (i != 0) {
                                res.pre = target.get(i - 1);
                            }

                            // 最后一个点没有下一个点
                            if (i != len - 1) {
                                res.next = target.get(i + 1);

                                // Dummy points get no rotation of their own.
                                if (!res.isDummy)
                                    res.rotate = MapUtil.getRotate(res.latLng.latitude, res.latLng.longitude, res.next.latLng.latitude, res.next.latLng.longitude);

                                // next的polylinePoints只包含当前点与下一点
                                res.next.polylinePoints = new ArrayList<>();
                                res.next.polylinePoints.add(res.latLng);
                                res.next.polylinePoints.add(res.next.latLng);
                            }
                        }
                        return target;
                    }
                })
                .toObservable();
    }

    /**
     * Parses dateTime as year (0–4), month (4–6, minus one for Calendar's zero-based months), day,
     * hour, minute and second in the device time zone; the result is stored in timeMillis, where 0
     * means not yet parsed.
     */
    private static long formatTime(LocusResult.Data data) {
        if (data.timeMillis == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(
                    Integer.parseInt(data.dateTime.substring(0, 4)),
                    Integer.parseInt(data.dateTime.substring(4, 6)) - 1,
                    Integer.parseInt(data.dateTime.substring(6, 8)),
                    Integer.parseInt(data.dateTime.substring(8, 10)),
                    Integer.parseInt(data.dateTime.substring(10, 12)),
                    Integer.parseInt(data.dateTime.substring(12, 14)));
            // Calendar.getInstance carries the current milliseconds and set leaves them, so they
            // are cleared to keep gaps in whole seconds.
            calendar.set(Calendar.MILLISECOND, 0);
            data.timeMillis = calendar.getTimeInMillis();
        }
        return data.timeMillis;
    }

    private static void cache(final CalculateResult calculateResult, String result) {
        String key = calculateResult.start.movetype + "#" + calculateResult.start.latLng.latitude + "," + calculateResult.start.latLng.longitude
                + "#" + calculateResult.end.latLng.latitude + "," + calculateResult.end.latLng.longitude;
        ACache.get("locus").put(key, result);
    }

    /**
     * A dummy point carries only a position and the isDummy flag, which the final pass checks
     * before computing rotation.
     */
    private static LocusResult.Data wrap(LatLng latLng) {
        final LocusResult.Data data = new LocusResult.Data();
        data.isDummy = true;
        data.latLng = latLng;
        return data;
    }

    /**
     * Stores the routed points of a pair on its start point.
     */
    public static void init(LocusResult.Data data, CalculateResult result) {
        data.polylinePoints = result.calculatePoints;
    }

    /**
     * Fills a pair that cannot be routed with straight-line points to its next point.
     */
    public static void init(LocusResult.Data data) {
        data.polylinePoints = insertDummyPoint(data, data.next);
    }

    private static List<LatLng> insertDummyPoint(LocusResult.Data start, LocusResult.Data end) {
        final int distance = (int) AMapUtils.calculateLineDistance(start.latLng, end.latLng);
        if (distance < 100) {
            // Pairs under 100 m get null, so the flattening adds no points after the start point.
            return null;
        }
        final List<LatLng> latlngs = new ArrayList<>();

        final double point0Lat = start.latLng.latitude;
        final double point0Lng = start.latLng.longitude;

        // From latitude 0.0 to 0.6 each step is 0.1, giving 0.1 to 0.5; both endpoints are left
        // out.
        final double deltaLat = (end.latLng.latitude - point0Lat) / (1 + DUMMY_POINTS_COUNT);
        final double deltaLng = (end.latLng.longitude - point0Lng) / (1 + DUMMY_POINTS_COUNT);

        for (int i = 0; i < DUMMY_POINTS_COUNT; ++i) {
            latlngs.add(new LatLng(point0Lat + deltaLat * (i + 1), point0Lng + deltaLng * (i + 1)));
        }

        return latlngs;
    }

    /**
     * Empty mode gives unknown; M9 inherits the previous type; M7 is drive; M5 or M6 is walk; any
     * other mode is drive when the next point is over 1000 m away, else unknown.
     */
    private static int modeToMoveType(LocusResult.Data self, LocusResult.Data pre) {
        if (TextUtils.isEmpty(self.mode)) {
            return MODE_UNKNOWN;
        }

        if (self.mode.startsWith("M9")) {
            return pre != null ? pre.movetype : MODE_UNKNOWN;
        }
        if (self.mode.startsWith("M7")) {
            return MODE_DRIVE;
        }
        if (self.mode.startsWith("M5") || self.mode.startsWith("M6")) {
            return MODE_WALK;
        }
        if (self.next != null) {
            if (AMapUtils.calculateLineDistance(self.latLng, self.next.latLng) > 1000) {
                return MODE_DRIVE;
            }
        }

        return MODE_UNKNOWN;
    }

    /**
     * Each branch, including the fallback, returns INTERVAL_WALK.
     */
    private static int getInterval(int moveType) {
        switch (moveType) {
            case MODE_UNKNOWN:
                return INTERVAL_WALK;
            case MODE_WALK:
                return INTERVAL_WALK;
            case MODE_DRIVE:
                return INTERVAL_WALK;
        }
        return INTERVAL_WALK;
    }
}
