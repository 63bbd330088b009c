// Stands in for AMap search's GeocodeSearch (AMap search SDK, small working replacement; AMap's
// servers cannot be reached). Reverse geocoding answers the nearest place of PlaceTable beside it:
// province, city, district and an address line, with "附近" added when the point is over 500 m
// from that place. Only the synchronous getFromLocation is called by the app.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;

public final class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        double lat = query.point.getLatitude(), lng = query.point.getLongitude();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new AMapException("invalid point " + lat + "," + lng);
        }
        LatLng here = new LatLng(lat, lng);
        String[] nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (String line : PlaceTable.PLACES.split("\n")) {
            String[] f = line.split(",", -1);
            float d = AMapUtils.calculateLineDistance(here, new LatLng(Double.parseDouble(f[0]), Double.parseDouble(f[1])));
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = f;
            }
        }
        String address = nearest[2] + nearest[3] + nearest[4] + nearest[5] + (nearestDistance > 500 ? "附近" : "");
        return new RegeocodeAddress(nearest[2], nearest[3], nearest[4], address);
    }
}
