/*
 * Geofence list response; fencingtype decides whether a Data is a circle read from centerLat,
 * centerLng and radius, or a polygon whose points are in fencingdesc.
 */
package com.obdevex.kids.network.response;

import java.util.List;

/**
 * 电子围栏列表应答。fencingtype 1 为圆形（中心和半径），其他为多边形（fencingdesc 以分号分隔的点）；
 * fencingcode 1 进入提醒，2 离开提醒
 */
public class FencingListResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public double centerLat;
        public double centerLng;
        public int fencingtype;
        public double radius;
        public String fencingdesc;
        public int fencingcode;
    }
}
