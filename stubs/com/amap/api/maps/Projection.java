// Stands in for AMap's Projection (AMap maps SDK, plain stand-in): Web Mercator between degrees and
// the map view's pixels, for the camera it was made from (256 px world at zoom 0; tilt is not drawn).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final double centerX, centerY, scale, latitude;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        centerX = x(camera.target.longitude);
        centerY = y(camera.target.latitude);
        latitude = camera.target.latitude;
        scale = 256 * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round((x(point.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((y(point.latitude) - centerY) * scale + height / 2.0));
    }

    LatLng fromScreenLocation(float sx, float sy) {
        return new LatLng(latitude(centerY + (sy - height / 2.0) / scale),
                longitude(centerX + (sx - width / 2.0) / scale));
    }

    /** Metres one pixel spans at the camera's latitude. */
    double metersPerPixel() {
        return 2 * Math.PI * 6371008.8 * Math.cos(Math.toRadians(latitude)) / scale;
    }

    // World coordinates in [0, 1], x eastwards from 180°W, y southwards from the top of the map.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(2 * Math.PI * (0.5 - y))));
    }
}
