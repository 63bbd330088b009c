// Stands in for AMap's Marker (AMap maps SDK, plain stand-in): a marker added to the map, kept in
// the map's list until it is removed or the map is cleared. getPosition, getRotateAngle and
// getOptions are read back by the stand-in's map view and by runs.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable changed;
    private LatLng position;
    private float rotateAngle;
    private Object object;

    /** Made by the stand-in's AMap: owner is its marker list, changed redraws the map. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
        this.options = options;
        this.owner = owner;
        this.changed = changed;
        this.position = options.getPosition();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Degrees, counter-clockwise. */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        changed.run();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
