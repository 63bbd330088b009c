/*
 * One day's track response. The server fills the coordinates, time and battery fields; the
 * remaining fields let the client link points through pre and next and store per-point drawing
 * data such as rotation and polyline points.
 */
package com.obdevex.kids.network.response;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 一天的轨迹点应答。googleLat/googleLng 是乘以一百万的纠偏经纬度，origilat/origilng 是原始经纬度，
 * dateTime 为 yyyyMMddHHmmss；其余字段由客户端计算轨迹时填入
 */
public class LocusResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public int googleLat;
        public int googleLng;
        public double origilat;
        public double origilng;
        public String dateTime;
        public int battery;
        public int batteryBar;
        public int positiontype;
        public String mode;

        public LatLng latLng;
        public String address;
        public Data pre;
        public Data next;
        public float rotate;
        public List<LatLng> polylinePoints;
        public boolean isDummy;
        public int movetype;
        public long timeMillis;
    }
}
