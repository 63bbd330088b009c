// Stands in for AMap's AMap controller (AMap maps SDK, plain stand-in; the real renderer is native
// code that cannot load on a JVM). It keeps what is put on it (markers, lines, circles, polygons,
// map type, camera) and has its TextureMapView draw them plainly. getMarkers, getPolylines,
// getCircles, getPolygons and getMapType read that back for runs. Animations happen at once.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    final List<PolygonOptions> polygons = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    int mapType = MAP_TYPE_NORMAL;
    CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0);
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    View view;
    private final Runnable changed = new Runnable() {
        @Override
        public void run() {
            if (view != null) view.postInvalidate();
        }
    };

    AMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        changed.run();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width(), height());
        cameraChanged();
        changed.run();
    }

    /** Tells the camera listener the camera: on each move, and from the view once it has its size. */
    void cameraChanged() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, changed);
        markers.add(marker);
        changed.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        polylines.add(options);
        changed.run();
        return new Polyline();
    }

    /**
     * Returns nothing here, unlike the AMap SDK, whose addCircle returns the Circle it added.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        changed.run();
    }

    /**
     * Returns nothing here, unlike the AMap SDK, whose addPolygon returns the Polygon it added.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        changed.run();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        polygons.clear();
        changed.run();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }

    public List<PolygonOptions> getPolygons() {
        return polygons;
    }

    public int getMapType() {
        return mapType;
    }

    private int width() {
        return view == null ? 0 : view.getWidth();
    }

    private int height() {
        return view == null ? 0 : view.getHeight();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
