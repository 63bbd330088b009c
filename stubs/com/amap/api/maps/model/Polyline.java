// Stands in for AMap's Polyline (AMap maps SDK, plain stand-in): the handle of a line added to the
// map. The line itself is kept as its PolylineOptions in the map (AMap.getPolylines).
package com.amap.api.maps.model;

public final class Polyline {
    public Polyline() {
    }
}
