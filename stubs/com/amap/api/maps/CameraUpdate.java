// Stands in for AMap's CameraUpdate (AMap maps SDK, plain stand-in): a change of the camera, applied
// by AMap.moveCamera / animateCamera. NaN zoom or tilt and a null target keep the current value.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
    private final LatLng target;
    private final float zoom, tilt;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, float tilt, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        double newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            // Fit the box, padding on every side, into the view (512 px square before layout).
            double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
            double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
            newTarget = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
            double w = Math.max((width > 0 ? width : 512) - 2 * padding, 1);
            double h = Math.max((height > 0 ? height : 512) - 2 * padding, 1);
            double fit = Math.min(w / ((x2 - x1) * 256), h / ((y2 - y1) * 256));
            newZoom = Math.log(fit) / Math.log(2);
        }
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(newTarget, (float) newZoom, Float.isNaN(tilt) ? current.tilt : tilt);
    }
}
