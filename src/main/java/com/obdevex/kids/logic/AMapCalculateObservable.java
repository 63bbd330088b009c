/*
 * Runs an AMap route search between a CalculateResult's start and end points when subscribed, and
 * writes the outcome back into that same object. subscribe picks walking or driving from the start
 * point's movetype and calls the blocking route calculation on the subscribing thread. A merge
 * step then adds the route distance and a thinned list of route points. Finally the object is
 * emitted once and the stream completes.
 */
package com.obdevex.kids.logic;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.CalculateResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class AMapCalculateObservable implements ObservableOnSubscribe<CalculateResult> {

    private static final int CALCULATE_METHOD_WALK = 1;
    private static final int CALCULATE_METHOD_DRIVE = 2;
    /**
     * Every third polyline point, counted across all steps of the path, is a candidate for
     * calculatePoints.
     */
    private static final int WALK_SAMPLING = 3;
    private static final int DRIVE_SAMPLING = 3;
    /**
     * Distance in metres, as returned by AMapUtils.calculateLineDistance; a sampled point closer
     * than this to the start or end is dropped.
     */
    private static final int BLURRY = 25;
    /**
     * Shared with the caller and changed in place: merge replaces calculatePoints and adds onto
     * distance, and this same instance is emitted.
     */
    CalculateResult calculateResult;

    public AMapCalculateObservable(CalculateResult calculateResult) {
        this.calculateResult = calculateResult;
    }

    @Override
    public void subscribe(ObservableEmitter<CalculateResult> e) throws Exception {
        RouteSearch routeSearch = new RouteSearch(MyApplication.getInstance());
        LatLonPoint start = new LatLonPoint(calculateResult.start.latLng.latitude, calculateResult.start.latLng.longitude);
        LatLonPoint end = new LatLonPoint(calculateResult.end.latLng.latitude, calculateResult.end.latLng.longitude);

        if (getCalculateMethod(calculateResult.start.movetype) == CALCULATE_METHOD_WALK) {
            WalkRouteResult walkRouteResult = calculateWalk(start, end, routeSearch);
            merge(walkRouteResult, calculateResult);
        } else {
            DriveRouteResult driveRouteResult = calculateDrive(start, end, routeSearch);
            merge(driveRouteResult, calculateResult);
        }

        if (!e.isDisposed()) {
            e.onNext(calculateResult);
            e.onComplete();
        }
    }

    /**
     * Returns null when the query throws, after printing the stack trace, so merge has to accept a
     * null result.
     */
    private static WalkRouteResult calculateWalk(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
        WalkRouteResult walkRouteResult = null;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        try {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            walkRouteResult = routeSearch.calculateWalkRoute(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return walkRouteResult;
    }

    /**
     * Same null-on-failure behaviour as calculateWalk.
     */
    private static DriveRouteResult calculateDrive(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
        DriveRouteResult driveRouteResult = null;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        try {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, null);
            driveRouteResult = routeSearch.calculateDriveRoute(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return driveRouteResult;
    }

    /**
     * Uses only the first returned path. calculatePoints becomes a new list whenever a result
     * exists, but distance is added onto whatever calculateResult already held, so running a
     * second search on the same object sums both routes.
     */
    private static void merge(WalkRouteResult walkRouteResult, CalculateResult calculateResult) {
        if (walkRouteResult != null) {
            calculateResult.calculatePoints = new ArrayList<>();
            int sum = 0;
            List<WalkPath> paths = walkRouteResult.getPaths();
            if (paths != null && paths.size() > 0) {
                int stepLength = paths.get(0).getSteps().size();
                for (int i = 0; i < stepLength; i++) {
                    WalkStep step = paths.get(0).getSteps().get(i);
                    calculateResult.distance += step.getDistance();
                    int polylineSize = step.getPolyline().size();
                    for (int j = 0; j < polylineSize; j++) {
                        LatLonPoint point = step.getPolyline().get(j);
                        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        sum++;
                        // sum keeps counting across steps. With steps of 4 and 5 points, the
                        // overall 3rd, 6th and 9th points are tested, so one comes from step one
                        // and two from step two. A tested point within 25 m of start or end is
                        // skipped. The else binds to the inner if, so untested points are never
                        // added.
                        if (sum % WALK_SAMPLING == 0)
                            if (AMapUtils.calculateLineDistance(calculateResult.start.latLng, latLng) < BLURRY || AMapUtils.calculateLineDistance(calculateResult.end.latLng, latLng) < BLURRY)
                                continue;
                            else
                                calculateResult.calculatePoints.add(latLng);
                    }
                }
            }
        }
    }

    /**
     * Same as the walking merge, but over DriveStep polylines with DRIVE_SAMPLING.
     */
    private static void merge(DriveRouteResult driveRouteResult, CalculateResult calculateResult) {
        if (driveRouteResult != null) {
            calculateResult.calculatePoints = new ArrayList<>();
            int sum = 0;
            List<DrivePath> paths = driveRouteResult.getPaths();
            if (paths != null && paths.size() > 0) {
                int stepLength = paths.get(0).getSteps().size();
                for (int i = 0; i < stepLength; i++) {
                    DriveStep step = paths.get(0).getSteps().get(i);
                    calculateResult.distance += step.getDistance();
                    int polylineSize = step.getPolyline().size();
                    for (int j = 0; j < polylineSize; j++) {
                        LatLonPoint point = step.getPolyline().get(j);
                        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        sum++;
                        if (sum % DRIVE_SAMPLING == 0)
                            if (AMapUtils.calculateLineDistance(calculateResult.start.latLng, latLng) < BLURRY || AMapUtils.calculateLineDistance(calculateResult.end.latLng, latLng) < BLURRY)
                                continue;
                            else
                                calculateResult.calculatePoints.add(latLng);
                    }
                }
            }
        }
    }

    /**
     * Only CalculateLocus.MODE_DRIVE selects driving; MODE_WALK, MODE_UNKNOWN, 53 and every other
     * value fall back to walking.
     */
    private static int getCalculateMethod(int movetype) {
        int method;
        switch (movetype) {
            case CalculateLocus.MODE_WALK:
            case 53:
            case CalculateLocus.MODE_UNKNOWN:
                method = CALCULATE_METHOD_WALK;
                break;
            case CalculateLocus.MODE_DRIVE:
                method = CALCULATE_METHOD_DRIVE;
                break;
            default:
                method = CALCULATE_METHOD_WALK;
                break;
        }
        return method;
    }
}
