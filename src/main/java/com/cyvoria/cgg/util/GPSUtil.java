package com.cyvoria.cgg.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversion between WGS-84 (GPS) and GCJ-02 (the coordinates Chinese mainland maps use), by the
 * published transform on the Krasovsky ellipsoid. Points outside China's rough bounds are left
 * as they are.
 */
public class GPSUtil {

    private static final double PI = 3.1415926535897932384626;
    /** Semi-major axis of the Krasovsky 1940 ellipsoid. */
    private static final double A = 6378245.0;
    /** Its first eccentricity squared. */
    private static final double EE = 0.00669342162296594323;

    /**
     * Whether the user's network setting counts as Hong Kong (set by NameFragment).
     */
    private static boolean isHk = false;

    public static boolean isIsHk() {
        return isHk;
    }

    public static void setIsHk(boolean isHk) {
        GPSUtil.isHk = isHk;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The GCJ-02 point for a WGS-84 one, as {lat, lon}; unchanged outside China's bounds.
     */
    private static double[] transform(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /**
     * Outside the rectangle lon 72.004 to 137.8347, lat 0.8293 to 55.8271.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * WGS-84 to GCJ-02; returns {lat, lon}.
     */
    public static double[] gps84_To_Gcj02(double lat, double lon) {
        return transform(lat, lon);
    }

    /**
     * GCJ-02 to WGS-84 by one inverse step (error about a metre); returns {lat, lon}.
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double[] gps = transform(lat, lon);
        return new double[]{lat * 2 - gps[0], lon * 2 - gps[1]};
    }

    /**
     * True inside China's rough bounds but not in Hong Kong or Macao (DistrictEngine's outlines).
     */
    public static boolean isInCnMainLabd(double lat, double lon, Context context) {
        if (outOfChina(lat, lon)) {
            return false;
        }
        return !DistrictEngine.getInstance().isLatLngInBounds(new LatLng(lat, lon));
    }
}
