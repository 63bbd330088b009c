/*
 * Forwards an Activity- or Fragment-style lifecycle to a set of AMap TextureMapViews so that each
 * view follows the screen's state. It keeps the last saved-state bundle and whether the host is
 * resumed, so a view added later is created with that bundle and resumed right away if the host is
 * in front. Adding a view also hides its zoom buttons, disables all gestures and shows the scale
 * bar.
 */
package com.obdevex.kids.logic;

import android.os.Bundle;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;

import java.util.HashSet;
import java.util.Set;

public class MapManager {
    private boolean isFront;
    private Bundle bundle;
    private Set<TextureMapView> mapViews = new HashSet<>();

    public void add(TextureMapView mapView) {
        mapViews.add(mapView);
        // Uses the bundle from the most recent onCreate, which is null if onCreate has not run
        // yet.
        mapView.onCreate(bundle);
        if (isFront)
            mapView.onResume();

        setupMap(mapView);
    }

    private void setupMap(TextureMapView map) {
        UiSettings uiSettings = map.getMap().getUiSettings();
        uiSettings.setZoomControlsEnabled(false);// 缩放按钮
        uiSettings.setAllGesturesEnabled(false);// 所有手势
        uiSettings.setScaleControlsEnabled(true);// 比例尺
    }

    public void remove(TextureMapView mapView) {
        // The view is paused and destroyed before it leaves the set, so it gets no further
        // lifecycle calls.
        mapView.onPause();
        mapView.onDestroy();
        mapViews.remove(mapView);
    }

    public void onCreate(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        for (TextureMapView mapView : mapViews) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        isFront = true;
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    public void onPause() {
        isFront = false;
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    public void onDestroy() {
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
        // After this the set is null, so no other method may be called on this manager.
        mapViews = null;
    }

    public void onLowMemory() {
        for (TextureMapView mapView : mapViews) {
            mapView.onLowMemory();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (TextureMapView mapView : mapViews) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
