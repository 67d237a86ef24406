/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.model.LatLng, which is not served. Written from its
 * caller in the app: DistrictEngine.
 */
package com.baidu.mapapi.model;

/**
 * An immutable latitude/longitude pair in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
