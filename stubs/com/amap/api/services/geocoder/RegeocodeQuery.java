// Stands in for AMap search's RegeocodeQuery (AMap search SDK, small working replacement): the point
// to name. The radius and coordinate type are taken but not used: the nearest place is always given.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public final class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
