/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.search.district.DistrictResult, which is not
 * served. Written from its caller in the app: DistrictEngine (error, cityName, getPolylines).
 */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * One district: its city name and outline rings (each ring a list of points). The stand-in
 * DistrictSearch never hands one on.
 */
public class DistrictResult extends SearchResult {
    public String cityName;

    private List<List<LatLng>> polylines;

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
