/*
 * Helpers for drawing on an AMap: converting GCJ-02 to BD-09 coordinates, choosing map type and
 * tilt, preparing track points, and drawing geofences, location markers and track markers with
 * connecting lines. Track data goes through processLocusData first, which links each
 * LocusResult.Data to its neighbours and fills latLng, rotate, polylinePoints and address;
 * drawLocus then reads those fields point by point. Track and polygon coordinates arrive as
 * integers in millionths of a degree and are divided by 1e6. Stacking on the map is set by zIndex,
 * with OTHER_POINT_Z_INDEX a shared static counter that each intermediate track point advances.
 */
package com.obdevex.kids.utils;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.obdevex.kids.R;
import com.obdevex.kids.logic.GeocodeService;
import com.obdevex.kids.network.response.FencingListResult;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Marker zIndex
 * 轨迹点: 从2开始自增
 * 手机位置: 3
 * 终点: 1000
 * 起点: 999
 * 线: 1
 */
public class MapUtil {
    /**
     * Pi scaled by 3000/180, the factor used inside the sine and cosine correction terms of
     * gcj2bd.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * Converts via polar form: the radius and angle of (lng, lat) are nudged by small sine and
     * cosine terms, then 0.0065 is added to longitude and 0.006 to latitude. The result is ordered
     * {lat, lng}.
     */
    public static double[] gcj2bd(double googleLat, double googleLng) {
        double z = Math.sqrt(googleLng * googleLng + googleLat * googleLat) + 0.00002 * Math.sin(googleLat * x_pi);
        double theta = Math.atan2(googleLat, googleLng) + 0.000003 * Math.cos(googleLng * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lng};
    }

    private final static int POLYLINE_Z_INDEX = 1;
    private final static int START_POINT_Z_INDEX = 999;
    private final static int END_POINT_Z_INDEX = 1000;
    private final static int PHONE_LOCATION_Z_INDEX = 3;
    /**
     * 从2开始id自增，
     */
    public static int OTHER_POINT_Z_INDEX = 2;
    private static int POLYLINE_COLOR = Color.rgb(255, 65, 65);

    /**
     * tabId 0 is a flat normal map, 1 the normal map tilted 45 degrees, 2 satellite with no tilt;
     * other values keep the current type and tilt. Zoom buttons are hidden and the scale bar shown
     * in every case.
     */
    public static void setupMap(final AMap aMap, int tabId) {
        switch (tabId) {
            case 0:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                break;
            case 1:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
                break;
            case 2:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
                break;
        }
        final UiSettings uiSetting = aMap.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);
        uiSetting.setScaleControlsEnabled(true);
    }

    public static List<LocusResult.Data> processLocusData(List<LocusResult.Data> datas) {
        GeocodeService geocodeService = GeocodeService.getInstance();
        // Mutates and returns the same list; an empty list comes back unchanged. Each iteration
        // fills the next point's latLng and its two-point polylinePoints, which is why data.latLng
        // is already set when a later iteration reaches it; only index 0 sets its own latLng.
        int size = datas.size();
        LocusResult.Data data;
        for (int i = 0; i < size; i++) {
            data = datas.get(i);
            if (i == 0) {
                data.latLng = new LatLng(data.googleLat / 1000000D, data.googleLng / 1000000D);
            } else {
                data.pre = datas.get(i - 1);
            }
            // The last point gets no next, rotate or outgoing segment; the first point is never
            // assigned a pre here and keeps polylinePoints unset.
            if (i != size - 1) {
                data.next = datas.get(i + 1);
                // Rotation uses origilat and origilng, not the divided map coordinates.
                data.rotate = getRotate(data.origilat, data.origilng, data.next.origilat, data.next.origilng);
                data.next.latLng = new LatLng(data.next.googleLat / 1000000D, data.next.googleLng / 1000000D);
                data.next.polylinePoints = new ArrayList<>();
                data.next.polylinePoints.add(data.latLng);
                data.next.polylinePoints.add(data.next.latLng);
            }
            //取地址
            data.address = geocodeService.aMapRegeocodeSearch(data.latLng.latitude, data.latLng.longitude);
        }
        return datas;
    }

    /**
     * 计算旋转角度
     */
    public static float getRotate(double originalLat1, double originalLng1, double originalLat2, double originalLng2) {
        //计算斜率,根据斜率算出角度.
        double lngDiff = (originalLng1 - originalLng2);
        // Angle from point 1 to point 2 in whole degrees: asin of the latitude rise over the
        // distance gives -90..90, and a westward move (lngDiff > 0) is mirrored as -angle - 180.
        // North gives 90, east 0, west -180, and north-west by (1,1) gives -45 - 180 = -225.
        double latDiff = (originalLat2 - originalLat1);
        double distance = Math.sqrt((latDiff * latDiff + lngDiff * lngDiff));
        double radians = Math.asin(latDiff / distance);
        long angle = Math.round(radians / Math.PI * 180);
        float rotate;
        if (lngDiff > 0) {
            rotate = -angle - 180;
        } else {
            rotate = angle;
        }
        return rotate;
    }

    /**
     * 绘制电子围栏
     */
    public static void drawFencing(AMap aMap, FencingListResult.Data data) {
        LatLng latLng = new LatLng(data.centerLat, data.centerLng);
        // fencingtype 1 draws a circle around the centre; any other value draws a polygon. The
        // centre is used as given, without the 1e6 division applied to polygon points.
        if (data.fencingtype == 1) {
            //圆形
            aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(data.radius)
                    .fillColor(fencingBg)
                    .strokeWidth(2)
                    .strokeColor(fencingBorder));
        } else {
            //多边形
            PolygonOptions polygonOptions = new PolygonOptions()
                    .fillColor(fencingBg)
                    .strokeWidth(2)
                    .strokeColor(fencingBorder);
            // fencingdesc holds lat,lng pairs separated by semicolons in millionths of a degree,
            // e.g. 39900000,116400000 becomes 39.9, 116.4; a malformed pair throws before the
            // polygon or marker is added.
            String[] points = data.fencingdesc.split(";");
            for (String point : points) {
                String[] ll = point.split(",");
                double lat = Double.parseDouble(ll[0]) / 1000000D;
                double lng = Double.parseDouble(ll[1]) / 1000000D;
                polygonOptions.add(new LatLng(lat, lng));
            }
            aMap.addPolygon(polygonOptions);
        }
        //Marker
        BitmapDescriptor bitmapDescriptor;
        // For both shapes the marker sits at the centre, anchored at its middle.
        if (data.fencingcode == 1) {
            //学校
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_fencing_school);
        } else if (data.fencingcode == 2) {
            //家
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_fencing_home);
        } else {
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.marker_fencing_n);
        }
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(bitmapDescriptor));
    }

    public static void setMapCenter(AMap aMap, double lat, double lng) {
        setMapCenter(aMap, new LatLng(lat, lng));
    }

    public static void setMapCenter(AMap aMap, LatLng latLng) {
        // Always zoom level 15, replacing whatever zoom the map had.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Uses END_POINT_Z_INDEX so it draws above track points; the anchor puts the position 90% of
     * the way down the icon. The data is attached so it can be read back from the marker.
     */
    public static Marker drawLocation(AMap aMap, LocationResult.Data data) {
        BitmapDescriptor locationPoint = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_terminal_location2);
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(data.latLng)
                .anchor(0.5f, 0.9f)
                .icon(locationPoint)
                .zIndex(END_POINT_Z_INDEX));
        marker.setObject(data);
        return marker;
    }

    /**
     * Same marker as the overload above, without attached data.
     */
    public static Marker drawLocation(AMap aMap, LatLng latLng) {
        BitmapDescriptor locationPoint = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_terminal_location2);
        return aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.9f)
                .icon(locationPoint)
                .zIndex(END_POINT_Z_INDEX));
    }

    /**
     * 绘制手机位置
     */
    public static Marker drawPhoneLocation(AMap aMap, LatLng latLng) {
        BitmapDescriptor phoneLocationPoint = BitmapDescriptorFactory
                .fromResource(R.drawable.marker_phone_location);
        // zIndex 3 puts it above the line and the first two intermediate points, but below
        // intermediate points drawn after them, since the counter passes 3.
        return aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(phoneLocationPoint)
                .zIndex(PHONE_LOCATION_Z_INDEX));
    }

    /**
     * 绘制一个移动轨迹点
     *
     * @param cameraFollow 是否绘制与上一个点之间的连线
     */
    public static void drawLocus(AMap aMap, LocusResult.Data data, boolean cameraFollow, int lineWidth, Rect safeRect) {
        // Dummy points get no marker, only their connecting line.
        if (!data.isDummy) {
            int zIndex;
            BitmapDescriptor bitmapDescriptor;
            float rotate = 0;
            float anchorV = 0.5f;
            // End is checked first, so a single-point track with neither neighbour gets the end
            // icon.
            if (data.next == null) {
                bitmapDescriptor = getEndPoint();
                zIndex = END_POINT_Z_INDEX;
                // Start and end icons are anchored lower (0.826) than the centred GPS and LBS
                // icons.
                anchorV = 0.826f;
            } else if (data.pre == null) {
                bitmapDescriptor = getStartPoint();
                zIndex = START_POINT_Z_INDEX;
                anchorV = 0.826f;
            } else {
                // Post-increment: the first intermediate point takes 2, the next 3, and so on.
                zIndex = OTHER_POINT_Z_INDEX++;
                // positiontype 1 selects the GPS icon, anything else the LBS icon; only these
                // intermediate points are rotated toward the next point.
                if (data.positiontype == 1) {
                    bitmapDescriptor = getGpsPoint();
                } else {
                    bitmapDescriptor = getLbsPoint();
                }

                rotate = data.rotate;
            }

            //点在屏幕外时移动镜头
            // Re-centres on the point while keeping the current zoom.
            if (isOutOfScreen(aMap, data.latLng, safeRect)) {
                float curZoom = aMap.getCameraPosition().zoom;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latLng, curZoom));
            }

            Marker marker = drawPoint(aMap, data.latLng, bitmapDescriptor, zIndex, 0.5f, anchorV);
            marker.setObject(data);
            marker.setRotateAngle(rotate);

            // The first point has no pre and no polylinePoints, so the pre check keeps it from
            // drawing a line; other points draw their segment only when cameraFollow is set.
            if (cameraFollow && data.pre != null) {
                drawPolyLine(aMap, data, lineWidth);
            }
        } else {
            //绘制polyLine
            drawPolyLine(aMap, data, lineWidth);
            // Unlike real points, a dummy always draws its line and pans only after drawing;
            // addAll depends on polylinePoints, which processLocusData sets for every point but
            // the first.
            if (isOutOfScreen(aMap, data.latLng, safeRect)) {
                float curZoom = aMap.getCameraPosition().zoom;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latLng, curZoom));
            }
        }
    }

    /**
     * 判断点是不是在屏幕外
     */
    private static boolean isOutOfScreen(AMap aMap, LatLng latLng, Rect rect) {
        // safeRect is in screen pixels; if the projection fails the point counts as on screen, so
        // the camera does not move.
        try {
            Point point = aMap.getProjection().toScreenLocation(latLng);
            return !rect.contains(point.x, point.y);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建Marker
     */
    private static Marker drawPoint(AMap aMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, int zIndex, float anchorU, float anchorV) {
        return aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(zIndex)
                .anchor(anchorU, anchorV)
                .icon(bitmapDescriptor));
    }

    /**
     * 绘制一条线
     */
    private static Polyline drawPolyLine(AMap aMap, LocusResult.Data data, int lineWidth) {
        // zIndex 1 keeps lines under every marker.
        return aMap.addPolyline(new PolylineOptions()
                .addAll(data.polylinePoints)
                .color(POLYLINE_COLOR)
                .width(lineWidth)
                .zIndex(POLYLINE_Z_INDEX));
    }

    private static BitmapDescriptor getLbsPoint() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.marker_lbs);
    }

    private static BitmapDescriptor getGpsPoint() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.marker_gps);
    }

    private static BitmapDescriptor getEndPoint() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.marker_end);
    }

    private static BitmapDescriptor getStartPoint() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.marker_start);
    }

    /**
     * Alpha 51 of 255 makes the fill a mostly transparent version of the border colour.
     */
    private static int fencingBg = Color.argb(51, 64, 186, 255);
    private static int fencingBorder = Color.rgb(64, 186, 255);
}
