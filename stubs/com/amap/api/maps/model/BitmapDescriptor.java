// Stands in for AMap's BitmapDescriptor (AMap maps SDK, plain stand-in): the drawable resource a
// marker shows. getResId is read back by the stand-in's map view when it draws.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
