/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.search.district.DistrictSearch, which is not
 * served. Written from its caller in the app: DistrictEngine (newInstance,
 * setOnDistrictSearchListener, destroy).
 */
package com.baidu.mapapi.search.district;

/**
 * Baidu's district search asks Baidu's online map service for a district's outline. That service
 * cannot be had here, so this search never calls its listener back: DistrictEngine keeps its
 * built-in Hong Kong and Macao outlines.
 */
public class DistrictSearch {

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    /**
     * Nothing calls the listener back, so it is not kept.
     */
    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    public void destroy() {
    }
}
