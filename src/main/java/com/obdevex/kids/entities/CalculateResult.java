/*
 * Carries a computed track as a list of points, along with start and end data and a distance.
 * toString and fromString convert only the points, in the form "lat,lng#lat,lng". start, end and
 * distance therefore do not survive a round trip.
 */
package com.obdevex.kids.entities;

import com.amap.api.maps.model.LatLng;
import com.obdevex.kids.network.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

public class CalculateResult {
    public List<LatLng> calculatePoints;
    public LocusResult.Data start;
    public LocusResult.Data end;
    public float distance;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null or empty list yields an empty string.
        if (calculatePoints != null && !calculatePoints.isEmpty()) {
            LatLng pt;
            int ptSize = calculatePoints.size();
            for (int i = 0; i < ptSize; i++) {
                pt = calculatePoints.get(i);
                sb.append(pt.latitude).append(",").append(pt.longitude).append("#");
            }
            // This removes the trailing '#'. Points (1.5,2.0) and (3.0,4.0) give
            // "1.5,2.0#3.0,4.0".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static CalculateResult fromString(String calculateString) {
        CalculateResult result = new CalculateResult();
        result.calculatePoints = new ArrayList<>();
        // An empty string splits into one empty piece, and parseDouble then throws
        // NumberFormatException. A null argument throws before the split.
        String[] split = calculateString.split("#");
        int splitLen = split.length;
        for (int i = 0; i < splitLen; i++) {
            String[] coordinates = split[i].split(",");
            // A piece with no comma has only one element, so reading coordinates[1] throws
            // ArrayIndexOutOfBoundsException.
            double lat = Double.parseDouble(coordinates[0]);
            double lng = Double.parseDouble(coordinates[1]);
            result.calculatePoints.add(new LatLng(lat, lng));
        }
        return result;
    }
}
