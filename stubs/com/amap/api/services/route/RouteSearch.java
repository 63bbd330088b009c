// Stands in for AMap search's RouteSearch (AMap search SDK, small working replacement; AMap's servers
// cannot be reached). A walking or driving route is the straight way between its two points: one
// step of the real great-circle length, its polyline a point about every 10 m along the line.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public final class RouteSearch {
    private static final double POINT_SPACING = 10;

    public RouteSearch(Context context) {
    }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        List<LatLonPoint> line = straightLine(query.fromAndTo);
        return new WalkRouteResult(new WalkPath(new WalkStep(length(line), line)));
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        List<LatLonPoint> line = straightLine(query.fromAndTo);
        return new DriveRouteResult(new DrivePath(new DriveStep(length(line), line)));
    }

    private static List<LatLonPoint> straightLine(FromAndTo fromAndTo) throws AMapException {
        if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
            throw new AMapException("route needs a start and an end");
        }
        LatLonPoint a = fromAndTo.from, b = fromAndTo.to;
        int segments = Math.max(1, (int) Math.ceil(distance(a, b) / POINT_SPACING));
        List<LatLonPoint> points = new ArrayList<>(segments + 1);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            points.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t));
        }
        return points;
    }

    private static float length(List<LatLonPoint> line) {
        return distance(line.get(0), line.get(line.size() - 1));
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    public static final class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** mode is taken but a route has one shape here. */
    public static final class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** mode, pass-by points, avoided areas and avoided road are taken but not used. */
    public static final class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
